/*
 * Methods exposed to WebView JavaScript through @JavascriptInterface. Two return strings stored in
 * SharedPrefs under "ACCESS_TOKEN" and "USER_ID", and toWebView opens UIWebActivity for the given
 * path.
 */
package com.ui;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.custom.utils.SharedPrefs;
import com.ui.activity.UIWebActivity;

public class JsBridge {
    private Context context;
    private Handler handler;

    public JsBridge(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public String getAccessToken() {
        return SharedPrefs.getDefaultString("ACCESS_TOKEN");
    }

    @JavascriptInterface
    public String getUserId() {
        return SharedPrefs.getDefaultString("USER_ID");
    }

    @JavascriptInterface
    public void toWebView(String id, String path) {
        UIWebActivity.start(context, path, false);
    }

}
