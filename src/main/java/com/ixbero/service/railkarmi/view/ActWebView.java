/*
 * Loads one portal page named by the caller's extras and lets the user follow its links in place.
 * onCreate asks for storage write permission, sets the header and turns zoom off. Only when a
 * network is present does it run initWebView, load the URL and register a download listener that
 * queues files with DownloadManager. initWebView ties a progress bar to page start, finish and
 * error, keeps link navigation in this WebView and limits touches to one finger with vertical
 * motion. The home icon reruns initWebView and reloads the first URL, and back presses step
 * through history before ending the app on the second press.
 */
package com.ixbero.service.railkarmi.view;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbero.service.railkarmi.R;
import com.ixbero.service.railkarmi.Utility;

/**
 * WebView screen that opens the caller's "URL" extra under its "Title" extra, reloads it from
 * the home icon, hands downloads to DownloadManager and disables zoom.
 */
public class ActWebView extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView imgBack, imgHome;
    private String url;
    private TextView txtTitle;
    private float m_downX;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * under any other code leave permissionToWriteAccepted unchanged.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 200;
    private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Becomes true only when the result for this request grants its first permission.
     */
    private boolean permissionToWriteAccepted = false;
    CoordinatorLayout coordinatorLayout;
    /**
     * Back-press counter for the two-press exit; it only takes the values 0 and 1.
     */
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_web_view);
        imgHome = findViewById(R.id.imgHome);
        // Asked on every onCreate, whether or not it was already granted. The answer arrives later
        // in onRequestPermissionsResult and does not hold up the page load below.
        requestPermission();
        // The page and its title come from the tile's "URL" and "Title" extras.
        url = getIntent().getStringExtra("URL");
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getIntent().getStringExtra("Title"));

        // This runs only on a tap, after webView is assigned below. initWebView clears cache and
        // history before the page reloads.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                webView.loadUrl(url);
            }
        });
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.main_content);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Zoom is off in the settings, and the touch listener set in initWebView also consumes
        // multi-touch events.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        if (Utility.isNetworkAvailable(this)) {
            initWebView();
            webView.loadUrl(url);
            // The listener is registered only on the online path, so downloads are not handled if
            // the activity started offline.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse(url));

                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                        // Every download goes to the public Downloads directory under the same
                        // name, "download", whatever the server's file name or MIME type.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                "download");

                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ActWebView.this, "Download failed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(ActWebView.this, "Internet not connect", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION:
                // An empty grantResults, as when the request is cancelled, counts as not granted.
                permissionToWriteAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        if (!permissionToWriteAccepted) {

        }

    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, permissions,
                REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * Called from onCreate and again on each home tap. Each call installs new clients and a new
     * touch listener on the same WebView, replacing the previous ones.
     */
    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown on each page start and hidden on finish or error, so a failed
                // load does not leave it visible.
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps every followed link inside this WebView.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

        });

        // Clearing cache and history forces a fresh fetch, and back() has nothing to return to
        // until new pages are visited.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();

                // A second pointer consumes the event, so pinch gestures never reach the WebView.
                if (event.getPointerCount() > 1) {
                    //Multi touch detected
                    return true;
                }

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        // save x coordinate of the current event
                        m_downX = event.getX();
                        break;

                    // Move, cancel and up are rewritten to the x of the last down. For example, a
                    // down at x=80 followed by a move to (250, 400) arrives as (80, 400).
                    // Returning false still hands the event to the WebView.
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // set x so that it doesn't move
                        event.setLocation(m_downX, event.getY());
                        break;
                }

                // Perform the default event action
                return false;
            }
        });
    }

    /**
     * Keeps the context but overrides nothing, so the WebView gets default chrome behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    private void back() {
        // Steps back only when history exists, so on the first page it does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void forward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @SuppressWarnings("deprecation")
    public void setDesktopMode(WebView webView, boolean enabled) {
        // When enabled, the first parenthesised segment of the current user agent is replaced. For
        // "Mozilla/5.0 (Linux; Android 9) AppleWebKit", the indexOf calls find "(Linux; Android
        // 9)", and "(X11; Linux x86_64)" is swapped in. A user agent without parentheses makes
        // substring throw; the exception is caught and the current string is set again unchanged.
        // Disabling passes null, which restores the WebView's default user agent.
        String newUserAgent = webView.getSettings().getUserAgentString();

        if (enabled) {
            try {
                String ua = webView.getSettings().getUserAgentString();
                String androidOSString = webView.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = webView.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newUserAgent = null;
        }

        // Wide viewport and overview mode follow the flag, and reload applies the new user agent
        // to the current page.
        webView.getSettings().setUserAgentString(newUserAgent);
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        webView.reload();
    }

    public void onBackPressed() {
        // back() runs on every press before the counter is checked. The first press steps back in
        // history if it can and arms the exit. The second press steps back and then ends the app,
        // whether or not history remained. No toast warns before the exit.
        back();
        if (backPressCount == 1){
            backPressCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }else {
            backPressCount++;
        }
    }
}
