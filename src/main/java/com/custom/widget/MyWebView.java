/*
 * Sets up a WebView for a hosting screen in one call to setupWebView. It exposes a JsBridge object
 * to page scripts and loads followed links in this same view. It passes each starting page URL to
 * the bridge and forwards progress, title, download and error events to a single WebViewCallback.
 * Until setupWebView runs, no clients or callback are set.
 */
package com.custom.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.custom.utils.AppUtils;
import com.custom.utils.JsBridge;

public class MyWebView extends WebView {

    private WebViewCallback listener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setupWebView(Context context, Handler handler, String url, WebViewCallback callback) {
        this.listener = callback;
        final JsBridge bridge = new JsBridge(context, handler);
        // Page JavaScript reaches the bridge under the global name android.
        addJavascriptInterface(bridge, "android");
        setOnTouchListener(new View.OnTouchListener() {

            // Returning false leaves the touch to the WebView's own handling.
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    // Progress 100 is reported only through onPageLoaded, not through onProgress.
                    if (newProgress == 100) {
                        listener.onPageLoaded();
                    } else {
                        listener.onProgress(newProgress);
                    }
                }
            }

            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onTitleReceived(title);
                }
            }
        });
        WebSettings settings = getSettings();

        settings.setDefaultTextEncodingName("utf-8");

        // Needed for the bridge, since pages can only reach it through script.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // setDisplayZoomControls exists only from API 11.
        if (AppUtils.isAtLeastApi11()) {
            settings.setDisplayZoomControls(false);
        }

        setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    // The view downloads nothing itself; the callback decides what to do with the
                    // file.
                    listener.onDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });

        loadUrl(url);

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links in this view
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Keeps the bridge's record of the current page in step with each page start.
                bridge.setPageUrl(url);
            }

            public void onPageFinished(android.webkit.WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    // Only the description is forwarded; the error code and failing URL go no
                    // further.
                    listener.onReceivedError2(description);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


        });
    }

    public interface WebViewCallback {
        void onPageLoaded();

        void onProgress(int progress);

        void onTitleReceived(String title);

        void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onReceivedError2(String errorMsg);
    }
}
