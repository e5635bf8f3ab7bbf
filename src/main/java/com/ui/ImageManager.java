/*
 * Process-wide holder for one shared AsyncImageLoader and a decoded default avatar bitmap, both
 * created on first request. The loader's maximum image width and height both come from the
 * img_size_max dimension. release drops the loader's cache and recycles the bitmaps; later calls
 * to getLoader or getAvatar rebuild them.
 */
package com.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.custom.lib.R;
import com.custom.utils.AppContext;
import com.custom.utils.AsyncImageLoader;
import com.custom.utils.ImageUtil;

public class ImageManager {

    private static ImageManager instance = null;

    public static ImageManager getInstance(){
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    private AsyncImageLoader loader;

    public void init(Context context){
        getLoader(context);
    }

    /**
     * Builds a new loader on each call without storing it, unlike getLoader, which keeps the first
     * one.
     */
    public static AsyncImageLoader createLoader(Context context){
        float imageWidth = AppContext.getContext().getResources().getDimension(R.dimen.img_size_max);
        return new AsyncImageLoader(context, (int) imageWidth, (int) imageWidth);
    }

    /**
     * Only the context from the call that creates the loader is used; later contexts are ignored
     * until release clears it.
     */
    public AsyncImageLoader getLoader(Context context){
        if(loader == null){
            // The dimension is in pixels and truncated to int for both sides of the square size.
            float imageWidth = AppContext.getContext().getResources().getDimension(R.dimen.img_size_max);
            loader = new AsyncImageLoader(context, (int) imageWidth, (int) imageWidth);
        }
        return loader;
    }

    public void release(){
        if(loader != null){
            loader.clearCache ();
            loader = null;
        }
        // A bitmap previously handed out by getAvatar becomes unusable once recycled here.
        if(avatarBitmap != null){
            avatarBitmap.recycle ();
            avatarBitmap = null;
        }

        if(cachedBitmap != null){
            cachedBitmap.recycle ();
            cachedBitmap = null;
        }
    }

    private Bitmap cachedBitmap;

    private Bitmap avatarBitmap;
    public Bitmap getAvatar(Context context){
        if(avatarBitmap == null){
            avatarBitmap = ImageUtil.decodeResource (context, R.drawable.avatar_def);
        }
        return avatarBitmap;
    }
}
