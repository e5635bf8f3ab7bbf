/*
 * Reads and writes text files in the app's private files directory, and builds the cache file
 * names shared by ImageSaver and ImageUtil.loadImage. Both file methods print or log errors
 * instead of throwing. A read failure gives an empty string; a write failure gives no signal to
 * the caller.
 */
package com.custom.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtils {
    public static String readInternalFile(Context context, String filename) {
        StringBuffer sb = new StringBuffer();
        FileInputStream in = null;
        try {
            in = context.openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(in,
                    "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops the line breaks, so "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            in.close(); // 关闭资源
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Empty when the file is missing, because the exception is only printed.
        return sb.toString();
    }

    public static String buildCacheName(String imageUrl, int width, int height) {
        String imgName = imageUrl.replace(":", "");
        imgName = imgName.replace("/", "");
        StringBuilder sb = new StringBuilder();
        sb.append(imgName).append("_").append(width).append("_").append(height);
        imgName = sb.toString();
        return imgName;
    }

    public static void writeInternalFile(Context context, String filename,
                                         String message) {
        FileOutputStream out = null;
        File file = new File(context.getFilesDir(), filename);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e1) {
            AppLog.logTest("创建文件信息错误:" + e1.toString());
            e1.printStackTrace();
        }
        try {
            // MODE_PRIVATE truncates any existing content, so each call replaces the whole file.
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, while readInternalFile decodes the file
            // as UTF-8.
            out.write(message.getBytes());
            out.close(); // 关闭资源
        } catch (Exception e) {
            AppLog.logTest("保存文件信息错误:" + e.toString());
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
