// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not served by any registry). With no
// platform client here, share() hands the listener, as the completed share's result, what would
// have been shared: the platform's name and the share parameters (also logged under "ShareSDK").
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT    = 1;
    public static final int SHARE_IMAGE   = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE  = 9;

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> shared = params.toMap();
        shared.put("platform", getName());
        Log.i("ShareSDK", shared.toString());
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, shared);
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) { params.put("text", text); }

        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }

        public void setTitle(String title) { params.put("title", title); }

        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }

        public void setComment(String comment) { params.put("comment", comment); }

        public void setSite(String site) { params.put("site", site); }

        public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }

        public void setUrl(String url) { params.put("url", url); }

        public void setShareType(int shareType) { params.put("shareType", shareType); }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
