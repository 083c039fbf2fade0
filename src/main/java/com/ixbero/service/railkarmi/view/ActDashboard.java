/*
 * Full-screen web page opened from the main screen's dashboard image; it shows the "URL" extra
 * with zoom enabled and a blocking progress dialog while pages load. onCreate configures the
 * WebView and loads the page only when Utility reports a network. initWebView then keeps every
 * link inside this WebView and ties the dialog to page start, finish and error. A touch listener
 * pins horizontal movement, and the back icon returns to the existing MainActivity.
 */
package com.ixbero.service.railkarmi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixbero.service.railkarmi.MainActivity;
import com.ixbero.service.railkarmi.R;
import com.ixbero.service.railkarmi.Utility;

public class ActDashboard extends AppCompatActivity{
    private WebView webView;
    private String url;
    private ImageView imgBack;
    private float m_downX;
    private SweetAlertDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_dashboard);
        imgBack = findViewById(R.id.imgBack);
        webView = findViewById(R.id.webView);
        // Created once and shared by all page callbacks. setCancelable(false) keeps it on screen
        // until onPageFinished or onReceivedError dismisses it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#146696"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        url = getIntent().getStringExtra("URL");
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Without a network nothing is loaded and the WebView stays empty. The dialog has not been
        // shown at this point, so dismiss only guards against it appearing.
        if (Utility.isNetworkAvailable(ActDashboard.this)) {
            initWebView();
            webView.loadUrl(url);
        } else {
            pDialog.dismiss();
            Toast.makeText(ActDashboard.this, "Internet not connect", Toast.LENGTH_LONG).show();
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity
                // and reuses that instance instead of creating a new one.
                startActivity(new Intent(ActDashboard.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pDialog.show();
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pDialog.dismiss();
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                pDialog.dismiss();
            }

        });

        // Cache and history are wiped before the first load, so back history starts from the page
        // loaded next.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();

                // A second finger consumes the event, which stops pinch gestures from reaching the
                // WebView even though zoom is enabled.
                if (event.getPointerCount() > 1) {
                    //Multi touch detected
                    return true;
                }

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        // save x coordinate of the current event
                        m_downX = event.getX();
                        break;

                    // Move, cancel and up events are moved back to the x of the last down, so only
                    // vertical motion reaches the WebView. For example, a down at x=120 followed
                    // by a move to (300, 500) arrives as (120, 500). Returning false below still
                    // lets the WebView handle the rewritten event.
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
     * Holds the activity context but overrides nothing, so it behaves as a default
     * WebChromeClient.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }
}
