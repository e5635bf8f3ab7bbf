/*
 * Wraps Universal Image Loader behind a lazily created singleton. The first getInstance call
 * builds one set of display options and initialises the library's global ImageLoader with them and
 * a custom disk cache file name generator. Every later display call reuses both, so callers pass
 * only a URL and an ImageView.
 */
package com.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cc.evtetia.bizim.R;

import com.custom.utils.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoadManager {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static ImageLoadManager instance = null;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /** 私有构造函数 */
    private ImageLoadManager() {
        displayOptions = buildDisplayOptions();
        imageLoader = ImageLoader.getInstance();
        // LIFO ordering starts the most recently requested image first. Denying multiple sizes
        // keeps one decoded size per image in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.getContext()).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new ImageNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(displayOptions).writeDebugLogs().build();
        // init must run before displayImage; doing it here ties it to the one-time creation of the
        // singleton.
        ImageLoader.getInstance().init(config);
    }

    /** 获取 ImageLoadManager 实例 */
    public static ImageLoadManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (ImageLoadManager.class) {
                if (instance == null) {
                    instance = new ImageLoadManager();
                }
            }
        }
        return instance;
    }

    private DisplayImageOptions buildDisplayOptions() {

        // A placeholder shows while loading, and the default avatar shows for an empty URL or a
        // failed load. RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving
        // bitmap memory.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default)
                .showImageForEmptyUri(R.drawable.avatar_def).showImageOnFail(R.drawable.avatar_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0).resetViewBeforeLoading(true).build();
    }

    /** 显示WEB端图片 */
    public void display(String url, ImageView imgView) {
        imageLoader.displayImage(url, imgView, displayOptions);
    }

}
