/*
 * Holds process-wide static state: the application Context, two strings, a completion callback and
 * a marker object, each read and written through static accessors with no synchronization.
 * setContext must run before createMainHandler, because that method reads the stored Context.
 */
package com.custom.utils;

import android.content.Context;
import android.os.Handler;

public class AppContext {

    public interface Callback {

        void onComplete();
    }

    public interface Marker {}

    private static Context context;

    private static String token;
    private static String secondary;
    private static Callback listener;

    private static Marker marker;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application Context instead of the one passed in, so an Activity handed in
        // here is not held by this static field; a null argument throws NullPointerException.
        AppContext.context = context.getApplicationContext();
    }

    public static void setToken(String token) {
        AppContext.token = token;
    }

    public static void setSecondary(String secondary) {
        AppContext.secondary = secondary;
    }

    /**
     * 获取令牌
     */
    public static String getToken() {
        return AppContext.token;
    }

    public static Callback getListener() {
        return listener;
    }

    public static void setListener(Callback listener) {
        AppContext.listener = listener;
    }

    public static String getSecondary() {
        return AppContext.secondary;
    }

    /**
     * 只向外部提供创建mainHandler的方法，不向外部提供直接调用
     */
    public static Handler createMainHandler() {
        // Throws if setContext was never called, because getContext then returns null.
        return new Handler(getContext().getMainLooper());
    }

    // 清除Listener等实例
    public static void clearListeners() {
        if (listener != null) {
            listener = null;
        }
        if (marker != null) {
            marker = null;
        }
    }

}
