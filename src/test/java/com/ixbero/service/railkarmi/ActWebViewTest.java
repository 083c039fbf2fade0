/*
 * Robolectric tests for the general web screen, reached the way a user reaches it: openTile clicks
 * a home screen tile, checks that the started intent targets ActWebView, then builds that screen
 * from the same intent, so title and URL come from the home screen's extras. The tests then drive
 * the WebView client, download listener, back key, home icon and desktop mode through shadows, and
 * reuse MainActivityTest's network and text helpers.
 */
package com.ixbero.service.railkarmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbero.service.railkarmi.view.ActWebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewTest {
    private static final String HOSPITAL = "https://portal.example/HospitalAppointment.html";

    /** Clicks a home screen tile and opens the screen that it starts. */
    private static ActWebView openTile(int tileId) {
        // setupActivity builds and resumes the home screen, so its tile click listeners are
        // already attached.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(tileId).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent means the screen sees exactly the extras the tile put
        // on it.
        return Robolectric.buildActivity(ActWebView.class, started).setup().get();
    }

    @Test
    public void tilesOpenTheirTitledPages() {
        // Each tile must set both the toolbar title and the page URL; a tile wired to the wrong
        // extras fails here.
        ActWebView hospital = openTile(R.id.lyHospital);
        assertEquals("Hospital Appointment", MainActivityTest.text(hospital.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(HOSPITAL, shadowOf((WebView) hospital.findViewById(R.id.webView)).getLastLoadedUrl());

        ActWebView seniority = openTile(R.id.lySeniorList);
        assertEquals("Seniority List", MainActivityTest.text(seniority.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("https://portal.example/Seniorty.html",
                shadowOf((WebView) seniority.findViewById(R.id.webView)).getLastLoadedUrl());

        // The case form takes personal details, so it must come over https.
        ActWebView cases = openTile(R.id.lyMyApplication);
        assertEquals("https://cases.example/Public/Register.aspx",
                shadowOf((WebView) cases.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void progressBarZoomAndLinks() {
        ActWebView activity = openTile(R.id.lyHospital);
        WebView webView = activity.findViewById(R.id.webView);
        View progressBar = activity.findViewById(R.id.progressBar);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // This screen shows a progress bar instead of the dashboard's dialog: visible while
        // loading, gone after a finish or an error.
        client.onPageStarted(webView, HOSPITAL, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, HOSPITAL);
        assertEquals(View.GONE, progressBar.getVisibility());
        client.onPageStarted(webView, HOSPITAL, null);
        client.onReceivedError(webView, ActDashboardTest.subResourceRequest(), null);
        assertEquals(View.GONE, progressBar.getVisibility());

        // Zoom stays off on this screen, the opposite of the dashboard.
        assertFalse(webView.getSettings().supportZoom());
        assertFalse(webView.getSettings().getBuiltInZoomControls());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://portal.example/link.html"));
        assertEquals("https://portal.example/link.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homeIconReloadsThePageWithoutHistory() {
        ActWebView activity = openTile(R.id.lyHospital);
        WebView webView = activity.findViewById(R.id.webView);
        // Two history entries give canGoBack something to be true about before the home icon is
        // pressed.
        shadowOf(webView).pushEntryToHistory(HOSPITAL);
        shadowOf(webView).pushEntryToHistory("https://portal.example/link.html");
        webView.loadUrl("https://portal.example/link.html");
        assertTrue(webView.canGoBack());

        // The home icon must reload the first page and clear the back stack, so canGoBack turns
        // false afterwards.
        activity.findViewById(R.id.imgHome).performClick();
        assertEquals(HOSPITAL, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.canGoBack());
    }

    @Test
    public void offlineLoadsNothing() {
        MainActivityTest.setNetwork(null);
        ActWebView activity = Robolectric.buildActivity(ActWebView.class,
                new Intent().putExtra("URL", HOSPITAL)).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // Offline, no load starts, so the progress bar never becomes visible.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Internet not connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForStorageAndHandsDownloadsToDownloadManager() {
        ActWebView activity = openTile(R.id.lyHospital);
        // The storage permission is requested while the screen starts, before any download is
        // attempted.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        String file = "https://portal.example/form.pdf";
        WebView webView = activity.findViewById(R.id.webView);
        // Only the URL and destination are checked; user agent, empty content disposition, MIME
        // type and length just fill the listener's signature.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 10);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request per onDownloadStart; a second enqueue would show here as a count of
        // 2.
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals(file, shadowOf(request).getUri().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file must go to the public Downloads folder under the name download.
        assertEquals(new File(downloads, "download").getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void backStepsThePageThenQuitsOnTheSecondPress() {
        ActWebView activity = openTile(R.id.lyHospital);
        WebView webView = activity.findViewById(R.id.webView);
        // Four history entries make goBack possible on both presses.
        for (int i = 0; i < 4; i++) {
            shadowOf(webView).pushEntryToHistory("https://portal.example/" + i);
        }
        // The first press steps back one page and keeps the screen open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The second press steps back again and also finishes the screen even though history
        // remains, as canGoBack still being true shows.
        activity.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertTrue(webView.canGoBack());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void desktopModeSwapsTheUserAgent() {
        ActWebView activity = openTile(R.id.lyHospital);
        WebView webView = activity.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();

        // The same mobile agent is set before each call so every case starts from identical input.
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 9) AppleWebKit");
        // false restores the platform default agent and turns the wide viewport off.
        activity.setDesktopMode(webView, false);
        assertEquals(RoboWebSettings.getDefaultUserAgent(), settings.getUserAgentString());
        assertFalse(settings.getUseWideViewPort());

        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 9) AppleWebKit");
        // true swaps the part in parentheses, so (Linux; Android 9) becomes (X11; Linux x86_64),
        // and turns the wide viewport on; each of the two calls reloads, giving a reload count of
        // 2.
        activity.setDesktopMode(webView, true);
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit", settings.getUserAgentString());
        assertTrue(settings.getUseWideViewPort());
        assertEquals(2, shadowOf(webView).getReloadInvocations());

        settings.setUserAgentString("NoParentheses");
        // With no parentheses to replace, the agent is left as it was.
        activity.setDesktopMode(webView, true);
        assertEquals("NoParentheses", settings.getUserAgentString());
    }
}
