package com.netease.nim.uikit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/** Stand-in for the NetEase IM UI kit's ImageLoaderKit: avatars for notifications from the image loader's caches only, never the network. */
public class ImageLoaderKit {
    public static Bitmap getNotificationBitmapFromCache(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(url) || !loader.isInited()) {
            return null;
        }
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        File file = loader.getDiskCache().get(url);
        return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
