/*
 * Downloads a URL's body into a byte array over HttpURLConnection. fetchBytes runs every download
 * under one static lock and turns any exception into a null result. download itself returns null
 * for an empty URL, a non-200 response or an out-of-memory read.
 */
package com.custom.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class ImageDownloader {

    /**
     * Static, so only one download runs at a time across all instances.
     */
    private static Object lock = new Object();

    /**
     * Read buffer for the current download; it is set back to null afterwards so a large array is
     * not kept.
     */
    byte[] buffer = null;

    private byte[] download(String imgUrl) throws IOException {
        HttpURLConnection connection = null;
        byte[] data = null;

        if (imgUrl != null && imgUrl.length() > 0) {
            try {
                AppLog.logHttp("AsyncImageLoader path: " + imgUrl);
                URL url = new URL(imgUrl);
                connection = (HttpURLConnection) url.openConnection();

                int len;
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // Limits only the connect phase to sixty seconds; no read timeout is set.
                connection.setConnectTimeout(60000);
                connection.connect();
                len = connection.getContentLength();

                int resultCode = connection.getResponseCode();

                if (resultCode == 200) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    int count = 0;

                    // content length is -1 when unknown
                    buffer = new byte[len > 0 ? len : 1024];

                    try {
                        while ((count = inputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        buffer = null;
                        inputStream.close();
                        // The partial data is discarded and null is returned instead of the error
                        // propagating.
                        return null;
                    }
                    buffer = null;
                    out.close();
                    inputStream.close();
                    data = out.toByteArray();
                }
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return data;
    }

    public byte[] fetchBytes(String url) {
        byte[] data = null;
        synchronized (lock) {
            try {
                // Any exception is swallowed by the catches below, and the method then returns the
                // null data.
                return download(url);
            } catch (ConnectTimeoutException e) {

            } catch (Exception e) {

            }
        }
        return data;
    }

}
