package com.netease.nim.uikit;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the NetEase IM UI kit's UserPreferences: the kit's settings in SharedPreferences. */
public class UserPreferences {
    private static final String KEY_EARPHONE_MODE = "KEY_EARPHONE_MODE";

    public static boolean isEarPhoneModeEnable() {
        return prefs().getBoolean(KEY_EARPHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean on) {
        prefs().edit().putBoolean(KEY_EARPHONE_MODE, on).apply();
    }

    private static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences("UIKit", Context.MODE_PRIVATE);
    }
}
