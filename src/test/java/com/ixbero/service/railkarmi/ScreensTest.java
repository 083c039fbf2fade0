package com.ixbero.service.railkarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixbero.service.railkarmi.view.ActDashboard;
import com.ixbero.service.railkarmi.view.ActWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens each screen as Android would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void mainActivityShowsTilesInEnglish() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyMainContent).getVisibility());
        assertEquals("My Salary Detail", ((TextView) activity.findViewById(R.id.txtMySalary)).getText().toString());
        assertEquals("Hospital Appointment", ((TextView) activity.findViewById(R.id.txtHospital)).getText().toString());
    }

    @Test
    public void dashboardLoadsItsUrlExtra() {
        Intent intent = new Intent().putExtra("URL", "http://portal.example/");
        ActDashboard activity = Robolectric.buildActivity(ActDashboard.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://portal.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webViewScreenOpens() {
        ActWebView activity = Robolectric.setupActivity(ActWebView.class);
        assertNotNull(activity.findViewById(R.id.webView));
    }
}
