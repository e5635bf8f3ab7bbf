package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.demo.DemoCache;

/** Stand-in for the NetEase IM demo's Preferences: the IM account and token, kept across restarts. */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        prefs().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        return prefs().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        prefs().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return prefs().getString(KEY_USER_TOKEN, null);
    }

    private static SharedPreferences prefs() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
