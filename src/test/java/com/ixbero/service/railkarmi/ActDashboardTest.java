/*
 * Robolectric tests for the dashboard web screen: each builds the activity with a URL extra, then
 * drives the WebView's client, touch listener or back icon through Robolectric shadows and checks
 * what was loaded, shown or started. Offline runs use MainActivityTest.setNetwork, and
 * subResourceRequest is shared with ActWebViewTest to fire load errors.
 */
package com.ixbero.service.railkarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbero.service.railkarmi.view.ActDashboard;
import com.ixbero.service.railkarmi.view.ActWebView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActDashboardTest {
    private static final String URL = "https://portal.example/";

    /** A request for a sub-resource, as a load error hands it to the WebViewClient. */
    static WebResourceRequest subResourceRequest() {
        // A dynamic proxy answers every boolean method, such as isForMainFrame, with false and
        // every other method with null, so the request reads as a failed non-main-frame load with
        // no real request behind it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
    }

    private static ActDashboard open() {
        // setup() runs create, start and resume, so the startup page load has already happened
        // when a test inspects the WebView.
        return Robolectric.buildActivity(ActDashboard.class, new Intent().putExtra("URL", URL)).setup().get();
    }

    @Test
    public void loadsUrlExtraWithZoomOn() {
        WebView webView = open().findViewById(R.id.webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().supportZoom());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void loadingDialogFollowsThePage() {
        WebView webView = open().findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The page callbacks are called by hand so the dialog's show and dismiss can be checked
        // one step at a time.
        client.onPageStarted(webView, URL, null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", dialog.getTitleText());
        client.onPageFinished(webView, URL);
        assertFalse(dialog.isShowing());

        client.onPageStarted(webView, URL, null);
        // A load that ends in an error instead of onPageFinished must still dismiss the dialog;
        // the error argument itself is passed as null.
        client.onReceivedError(webView, subResourceRequest(), null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksLoadInTheSameWebView() {
        WebView webView = open().findViewById(R.id.webView);
        // Returning true means the screen took over the navigation and loaded the link into the
        // same WebView, as the last loaded URL confirms.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL + "link.html"));
        assertEquals(URL + "link.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineLoadsNothing() {
        // With no active network the screen skips the load, so the last URL stays null, and it
        // shows the offline toast.
        MainActivityTest.setNetwork(null);
        WebView webView = open().findViewById(R.id.webView);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals("Internet not connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backIconOpensHome() {
        ActDashboard activity = open();
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Both web screens pin a one-finger move to its down x and consume multi-pointer events. */
    @Test
    public void touchKeepsScrollingVertical() {
        Activity[] screens = {open(), Robolectric.buildActivity(ActWebView.class,
                new Intent().putExtra("URL", URL)).setup().get()};
        for (Activity screen : screens) {
            WebView webView = screen.findViewById(R.id.webView);
            View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();

            // ACTION_DOWN at (10, 20) is not consumed; the listener keeps x = 10 for the moves
            // that follow.
            assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
            // A move to (50, 80) comes back with x rewritten to 10 and y left at 80, so horizontal
            // drift is removed while the WebView still gets the event.
            MotionEvent move = MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 50, 80, 0);
            assertFalse(listener.onTouch(webView, move));
            assertEquals(10, move.getX(), 0);
            assertEquals(80, move.getY(), 0);

            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            properties[1].id = 1;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Two pointers, ids 0 and 1, make a multi-touch move that the listener consumes by
            // returning true, so the WebView's own touch handling is skipped for it.
            MotionEvent pinch = MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            assertTrue(listener.onTouch(webView, pinch));
        }
    }
}
