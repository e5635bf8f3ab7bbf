/*
 * A WebView whose setup is done entirely in initWebView, which the constructors do not call.
 * initWebView exposes a JsBridge to page scripts, reports progress and title through a
 * WebChromeClient, and applies UTF-8, JavaScript and no-zoom settings. It then forwards downloads,
 * loads the URL and installs a WebViewClient that keeps the bridge told of the current page and
 * reports load errors. All events go to the WebViewListener passed in.
 */
package com.ui.widget;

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

/**
 * 自定义WebView
 */

public class IWebView extends WebView {

    /**
     * Stored, but the callbacks created in initWebView use the final parameter instead of this
     * field.
     */
    private WebViewListener callback;

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IWebView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initWebView(Context context,Handler handler, String url, final WebViewListener callback) {
        this.callback = callback;
        //添加js监听 这样html就能调用客户端
        final JsBridge bridge = new JsBridge(context,handler);
        // Page scripts can reach the bridge's exposed methods through the global name "android".
        addJavascriptInterface(bridge, "android");
        // Returns false, so touches continue to the WebView's normal handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callback != null) {
                    // A progress value of 100 is reported as onLoadComplete instead of onProgress,
                    // so onProgress only ever receives values below 100.
                    if (newProgress == 100) {
                        callback.onLoadComplete();
                    } else {
                        callback.onProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callback != null) {
                    callback.onTitleReceived(title);
                }
            }
        });

        WebSettings mSettings = getSettings();
        mSettings.setDefaultTextEncodingName("utf-8");
        mSettings.setJavaScriptEnabled(true);
        mSettings.setSupportZoom(false);
        mSettings.setBuiltInZoomControls(false);
        // setDisplayZoomControls exists only from API 11, hence the version check.
        if (AppUtils.isAtLeastApi11()) {
            mSettings.setDisplayZoomControls(false);
        }

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (callback != null) {
                    // The download is not started here; every detail is passed to the listener to
                    // handle.
                    callback.onDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });

        // Loading starts before the WebViewClient below is installed.
        loadUrl(url);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tells the bridge the URL of each page as it starts loading.
                bridge.setPageUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            //加载错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the description reaches the listener; the error code and failing URL are
                // not passed on.
                if (callback != null)
                    callback.onError(description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps the default choice of which URLs the WebView loads itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    /**
     * Callbacks for load progress, completion, errors, downloads and page titles.
     */
    public interface WebViewListener {
        void onLoadComplete();

        /**
         * 进度
         */
        void onProgress(int progress);

        /**
         * 加载错误
         */
        void onError(String errorMsg);

        /**
         * 下载
         */
        void onDownload(String url, String userAgent, String contentDisposition,
                        String mimetype, long contentLength);

        /**
         * 标题
         */
        void onTitleReceived(String title);

    }
}
