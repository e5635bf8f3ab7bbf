// Stand-in for Xiaomi push's logger setter (com.xiaomi.mipush.sdk.b, the SDK's shortened name for
// Logger.setLogger; the SDK is not served by any registry): the client's log lines go to the app's
// callback.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.ui.LoggerCallback;

public class b {

    static LoggerCallback logger;

    public static void a(Context context, LoggerCallback callback) {
        logger = callback;
    }

    static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
