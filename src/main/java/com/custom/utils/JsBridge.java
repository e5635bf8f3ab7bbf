/*
 * Object exposed to page JavaScript in a web view, so any page loaded there can call each
 * @JavascriptInterface method. The token and user id are returned only when the current pageUrl
 * host matches the configured API host or one fixed site host; otherwise the result is an empty
 * string. JavaScript calls arrive off the main thread, so dialog work is posted to the handler
 * given at construction.
 */
package com.custom.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.custom.activity.UWebActivity;
import com.custom.bean.ShareInfo;
import com.ui.AppConfig;
import com.ui.ShareDialog;

public class JsBridge {

    private Context context;
    private Handler handler;
    // The page now shown; the web view's client sets it as each page starts.
    private volatile String pageUrl;

    public JsBridge(Context ctx, Handler h) {
        this.context = ctx;
        this.handler = h;
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    /**
     * Only the app's own pages (the API host, or www.app.example) get the user's token and id.
     */
    private boolean isOwnPage() {
        // A null or unparseable URL yields a null host and so false. The host must match exactly,
        // so subdomains are refused.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(Uri.parse(AppConfig.apiDomain).getHost()) || host.equals("www.app.example"));
    }

    @JavascriptInterface
    public String getAccessToken() {
        return isOwnPage() ? SharedPrefs.getDefaultString("ACCESS_TOKEN") : "";
    }

    @JavascriptInterface
    public void toWebView(String title, String url) {
        UWebActivity.start(context, url, false);
    }

    @JavascriptInterface
    public String getUserId() {
        return isOwnPage() ? SharedPrefs.getDefaultString("USER_ID") : "";
    }

    @JavascriptInterface
    public void call(String phone) {
        AppUtils.dialPhone(context, phone);
    }

    @JavascriptInterface
    public void finish() {
        // Other contexts are left alone, because only a UWebActivity is meant to be closed from
        // the page.
        if (context instanceof UWebActivity) {
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void enterFriendCard(String userId) {
        // Ignored when no listener is registered in FriendCardRegistry or the id is empty.
        if (!TextUtils.isEmpty(userId) && FriendCardRegistry.getListener() != null) {
            FriendCardRegistry.getListener().onFriendCard(context, handler, userId);
        }
    }

    @JavascriptInterface
    public void shareForWeb(String title, String desc, String url, String imgUrl) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.share_title = title;
        shareInfo.share_content = desc;
        shareInfo.share_img_url = imgUrl;
        shareInfo.share_url = url;
        // Posting lets the dialog be created and shown on the handler's thread rather than the
        // JavaScript thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ShareDialog shareDialog = new ShareDialog(context);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.show();
            }
        });
    }

}
