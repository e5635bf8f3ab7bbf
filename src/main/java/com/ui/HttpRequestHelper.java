package com.ui;

import android.os.Handler;
import android.text.TextUtils;

import com.custom.utils.AppContext;
import com.custom.utils.JsonUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Runs a request on the Apache HttpClient path (HttpUtils) off the main thread and delivers the
 * outcome on the main thread. flags {2} sends a GET of url + data; no flag sends data as a JSON
 * POST body. Only HTTP 200 is a success: the callback then gets the body parsed into
 * responseType. Every other outcome reaches callback.onResult(HttpResult), with the server's
 * "Message" as the message when the body carries one.
 */
public class HttpRequestHelper {

    public static void request(final String url, final String data, final Type responseType,
            final ResultCallback callback, final int... flags) {
        final Handler handler = AppContext.createMainHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isGet = flags != null && flags.length > 0 && flags[0] == 2;
                final HttpResult result = isGet ? HttpUtils.get(url, data) : HttpUtils.post(url, data);
                if (result.getCode() == 10000) {
                    final Object entity = JsonUtils.fromJsonSafe(result.getBody(), responseType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(entity);
                        }
                    });
                } else {
                    result.setMessage(serverMessage(result.getMessage()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    private static String serverMessage(String text) {
        if (!TextUtils.isEmpty(text) && text.trim().startsWith("{")) {
            try {
                String message = new JSONObject(text).optString("Message", null);
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
            } catch (Exception e) {
                // not JSON: the text itself is the message
            }
        }
        return text;
    }
}
