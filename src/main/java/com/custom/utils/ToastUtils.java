/*
 * Shows toasts through one shared static Toast, so a new message replaces the text and duration of
 * the current one instead of queuing another. showShort and showLong do the work; the other
 * methods pick a context, a duration or a thread and forward to them.
 */
package com.custom.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.ui.SafeHandler;

/**
 * Toast消息框
 *
 */
public class ToastUtils {
    /**
     * Created on first use with that call's context and kept in a static field. Later calls reuse
     * it even when they pass a different context.
     */
    private static Toast toast;

    public static void showToast(Context context, String message) {
        showShort(context, message);
    }

    public static void showToastOnHandler(final Context context, final String message, final Handler handler) {
        // Posts the display onto the handler's thread, which lets background code show a toast; a
        // SafeHandler is posted to through postSafely.
        if (handler instanceof SafeHandler) {
            ((SafeHandler)handler).postSafely(new Runnable() {
                @Override
                public void run() {
                    showShort(context, message);
                }
            });
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showShort(context, message);
                }
            });
        }
    }

    public static void showToastWithAppContext(String message) {
        showShort(AppContext.getContext(), message);
    }

    public static void showLongToast(Context context, String message) {
        showLong(context, message);
    }

    public static void showLong(Context context, String message) {
        // A null context is ignored, leaving any toast already showing untouched.
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showShort(Context context, String message) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
