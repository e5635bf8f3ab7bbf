package com.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Shows images from local files through the app's image loader.
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static ImageLoader with(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows the thumbnail file when there is one, else the source file. The last argument is
     * not used.
     */
    public void display(ImageView view, String thumbnailPath, String sourcePath, boolean flag) {
        String path = TextUtils.isEmpty(thumbnailPath) ? sourcePath : thumbnailPath;
        ImageLoadManager.getInstance().display("file://" + path, view);
    }
}
