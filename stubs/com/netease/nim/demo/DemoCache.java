package com.netease.nim.demo;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** Stand-in for the NetEase IM demo's DemoCache: process-wide holders of the context, the IM account and the notification config. */
public class DemoCache {
    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The logged-in IM account; null or empty when nobody is logged in. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
