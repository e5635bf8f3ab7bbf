/*
 * Writes a Bitmap as PNG into the CacheUtils cache directory. The name is either given directly or
 * built by StorageUtils.buildCacheName from a URL and size, which is how ImageUtil.loadImage finds
 * the file again. Both methods create the directory if needed and delete any existing file first.
 * They return false instead of throwing on failure.
 */
package com.custom.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    public static boolean saveBitmap(Bitmap b, String imageName) {
        boolean isSuccess = false;
        String path = CacheUtils.getCachePath();
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, imageName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality value 60 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 60, out);
                out.flush();
            } finally {
                out.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean saveBitmapWithSize(Bitmap b, String imgUrl,
                                             int imgWidth, int imgHeight) {
        boolean result = false;
        // Must equal the name loadImage builds from the same URL, width and height, or the saved
        // file is never read back.
        String imgName = StorageUtils.buildCacheName(imgUrl, imgWidth, imgHeight);
        AppLog.logHttp("imgFactory fileName: " + imgName);
        String path = CacheUtils.getCachePath();
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, imgName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                b.compress(Bitmap.CompressFormat.PNG, 60, out);
                out.flush();
            } finally {
                out.close();
            }
            result = true;
            AppLog.logHttp("imgFactory 保存成功");
        } catch (Exception e) {
            AppLog.logHttp("imgFactory 保存异常" + e.toString());
            // Any failure to open, compress or close the file ends up here and is reported only
            // through the log and the false result.
            result = false;
        }
        return result;
    }

}
