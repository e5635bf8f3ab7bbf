package com.custom.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's file locations. Every directory path ends with "/". Temp images live in the cache
 * directory, where ImageSaver.saveBitmap writes its files.
 */
public class CacheUtils {

    /**
     * The app's storage root (also the IM SDK's), on external storage when there is some.
     */
    public static String getRootPath() {
        File dir = AppContext.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppContext.getContext().getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getCachePath() {
        return dir(getRootPath() + "cache/");
    }

    /**
     * Camera photos for posts; callers append "<millis>.jpg".
     */
    public static String getImageDir() {
        return dir(getRootPath() + "images/");
    }

    /**
     * The camera's output file, also the copy target of an image picked from the gallery, and
     * the compressed copy of a photo taken (ImageSaver.saveBitmap(bmp, "temp_take.jpg")).
     */
    public static String getTakePhotoPath() {
        return getCachePath() + "temp_take.jpg";
    }

    /**
     * The compressed copy of a picked image (ImageSaver.saveBitmap(bmp, "temp_pick.jpg")).
     */
    public static String getPickImagePath() {
        return getCachePath() + "temp_pick.jpg";
    }

    public static String getCropPath() {
        return getCachePath() + "temp_crop.jpg";
    }

    /**
     * The size of the cache directory as display text, e.g. "12.5KB" or "1.2MB".
     */
    public static String getCacheSize() {
        double size = sizeOf(new File(getCachePath()));
        DecimalFormat format = new DecimalFormat("0.#");
        if (size < 1024 * 1024) {
            return format.format(size / 1024) + "KB";
        }
        return format.format(size / 1024 / 1024) + "MB";
    }

    public static void clearCache() {
        delete(new File(getCachePath()));
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delete(child);
                }
                child.delete();
            }
        }
    }
}
