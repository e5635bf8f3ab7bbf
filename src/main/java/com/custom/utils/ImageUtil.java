/*
 * Loads and decodes bitmaps with downscaling to limit memory. loadImage is a two-level cache: it
 * first decodes the file named by StorageUtils.buildCacheName in the CacheUtils directory. If that
 * file is missing or fails to decode, it downloads through ImageDownloader, decodes with
 * decodeSampled and saves the result via ImageSaver under the same name. decodeScaled reads only
 * the image bounds first, picks a sample size, then re-encodes the result as JPEG to about 100 KB.
 * The decode helpers return null rather than throwing on most failures.
 */
package com.custom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static Bitmap decodeResource(Context context, int resIdId) {
        InputStream is = null;
        Bitmap img = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving memory but dropping alpha.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            is = context.getResources().openRawResource(resIdId);
            img = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
        }
        return img;
    }

    /**
     * Encodes at quality 100, then re-encodes at 100, 90, 80 and so on while the data is over the
     * limit, and decodes the last attempt. For example, 250 KB at 100 and then 90 KB at 90 stops
     * with the quality-90 data.
     */
    private static Bitmap compressBitmap(Bitmap bitmap) {
        Bitmap bitmapTemp = null;
        ByteArrayInputStream isBm = null;
        ByteArrayOutputStream baos = null;
        try {
            // lower the JPEG quality until the data is at most 100 KB
            int maxSize = 100;
            int maxQuality = 100;
            int reduceQuality = 10;
            baos = new ByteArrayOutputStream();
            // A null bitmap makes this throw; the exception is caught below and the method returns
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);
            int tempQuality = maxQuality;
            // Integer division lets anything under 101 KB pass: 103423 bytes gives 100. The loop
            // also ends after the quality-0 attempt even if the data is still too large.
            while ((baos.toByteArray().length / 1024) > maxSize && tempQuality >= 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, tempQuality, baos);
                tempQuality -= reduceQuality;
            }
            isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmapTemp = BitmapFactory.decodeStream(isBm, null, null);
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            if (isBm != null) {
                try {
                    isBm.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
        }
        return bitmapTemp;
    }

    /**
     * scaled down the bitmap and loaded it into memory
     *
     * @param filePath the file path of bitmap
     * @param reqWidth the width a landscape bitmap is scaled down towards
     * @param reqHeight the height a portrait bitmap is scaled down towards
     * @return Bitmap The scaled-down and compressed bitmap
     */
    public static Bitmap decodeScaled(String filePath, float reqWidth, float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        float scale = 0;
        int inSampleSize = 1;
        // Landscape or square images are scaled by width against reqWidth, and portrait ones by
        // height against reqHeight. The ratio is truncated: 1920 wide with reqWidth 480 gives 4,
        // and 700 wide gives 1.458, so 1.
        if (options.outWidth >= options.outHeight && options.outWidth > reqWidth) {
            scale = options.outWidth / reqWidth;
            inSampleSize = (int) scale;
        } else if (options.outWidth < options.outHeight && options.outHeight > reqHeight) {
            scale = options.outHeight / reqHeight;
            inSampleSize = (int) scale;
        }

        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // The sampled bitmap is then re-encoded as JPEG by compressBitmap, so any transparency is
        // lost.
        return compressBitmap(bitmap);
    }

    public static Bitmap loadImage(String path, int width, int height) {
        String fileName = StorageUtils.buildCacheName(path, width, height);
        // Plain concatenation, so this matches the file ImageSaver writes only when getCachePath
        // ends with a separator.
        String filePath = CacheUtils.getCachePath() + fileName;
        byte[] data = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream skBuffer = null;
        FileInputStream fis = null;
        File file = new File(filePath);
        byte[] buffer;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                skBuffer = new ByteArrayOutputStream(1000);
                buffer = new byte[1000];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    skBuffer.write(buffer, 0, len);
                }
                data = skBuffer.toByteArray();
                // Cached bytes are sampled again to the requested size; a null result, such as
                // from a corrupt file, falls through to a fresh download.
                bitmap = decodeSampled(data, width, height);
                AppLog.logTest("ImageUtil 读取本地图片:" + fileName);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            AppLog.logTest("ImageUtil 服务器下载图片:" + fileName);
        } catch (Exception e) {
            AppLog.logTest("ImageUtil 读取图片异常：" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
            if (skBuffer != null) {
                try {
                    skBuffer.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
        }
        // not cached: download, decode and cache
        try {
            // downloadBytes returns null on failure, and decodeSampled turns null into null, so
            // nothing is saved.
            data = downloadBytes(path);
            bitmap = decodeSampled(data, width, height);
            if (bitmap != null) {
                ImageSaver.saveBitmapWithSize(bitmap, path, width, height);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            AppLog.logError(e);
            AppLog.logTest("ImageUtil 图片保存OutOfMemoryError异常：" + e.getMessage());
            // If memory runs out while saving, the already decoded bitmap is still returned; if it
            // runs out earlier, this returns null.
            return bitmap;
        } catch (Exception e) {
            AppLog.logTest("ImageUtil 图片保存异常" + e);
        }
        return null;
    }

    public static Bitmap decodeSampled(byte[] data, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            final int width = options.outWidth;
            final int height = options.outHeight;
            int inSampleSize = 1;

            // Doubles the sample size until both sides fit. For example, 2000x1500 for a 500x500
            // request goes to 1000x750, then to 500x375, giving 4. A failed bounds decode leaves
            // negative sizes, so the value stays 1 and the full decode returns null.
            while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }

            options.inSampleSize = inSampleSize;

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError oo) {
            AppLog.logError(oo);
            System.gc();
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    public static byte[] downloadBytes(String imgUrl) {
        // A new downloader on each call, but the static lock in ImageDownloader still serializes
        // the downloads.
        return new ImageDownloader().fetchBytes(imgUrl);
    }

    public static Bitmap decodeRgb565(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeFile(filePath, opt);
    }

    public static Bitmap decodeDefault(String filePath) {
        // Caps landscape images at a width of 480 and portrait ones at a height of 800.
        return decodeScaled(filePath, 480.0F, 800.0F);
    }

}
