package com.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store, grouped by folder (album).
 */
public class ImageManager2 {

    private static ImageManager2 instance;

    private final Context context;
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
    private boolean loaded = false;

    private ImageManager2(Context context) {
        this.context = context;
    }

    public static ImageManager2 getInstance(Context context) {
        // One per application: a new application (process) reads the media store afresh.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageManager2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The albums, newest images first; read once unless refresh is true.
     */
    public List<ImageBucket> getBuckets(boolean refresh) {
        if (refresh || !loaded) {
            load();
        }
        return new ArrayList<>(buckets.values());
    }

    private void load() {
        buckets.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.name = name;
                    bucket.images = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.sourcePath = cursor.getString(1);
                bucket.images.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        loaded = true;
    }
}
