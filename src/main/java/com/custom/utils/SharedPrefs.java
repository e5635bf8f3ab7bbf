/*
 * Wraps SharedPreferences in static getters and setters. Strings, ints and longs live in the file
 * "Fucheng", while booleans live in a file whose name appends AppContext.getToken(), so boolean
 * settings are separate for each token. Every write uses commit, which writes synchronously, and
 * its result is ignored.
 */
package com.custom.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static String getString(Context ctx, String key) {
        // A missing key comes back as "" rather than null.
        String val = ctx.getSharedPreferences("Fucheng", Context.MODE_PRIVATE).getString(key, null);
        if (val == null) {
            val = "";
        }
        return val;
    }

    public static String getDefaultString(String key) {
        // Uses the app-wide context from AppContext, so no caller context is needed.
        return getString(AppContext.getContext(), key);
    }

    public static void putInt(Context ctx, String key, int val) {
        SharedPreferences prefs = ctx.getSharedPreferences("Fucheng", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static void putLong(Context ctx, String key, long val) {
        SharedPreferences prefs = ctx.getSharedPreferences("Fucheng", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static void putString(Context ctx, String key, String val) {
        SharedPreferences prefs = ctx.getSharedPreferences("Fucheng", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * 基于token
     */
    public static void putBoolean(Context ctx, String key, boolean val) {
        // If the token changes, booleans written under the old token are no longer read back.
        SharedPreferences prefs = ctx.getSharedPreferences("Fucheng" + AppContext.getToken(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static boolean getBooleanOrTrue(Context ctx, String key) {
        // Absent keys read as true.
        return ctx.getSharedPreferences("Fucheng" + AppContext.getToken(), Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static boolean getBoolean(Context ctx, String key) {
        // Absent keys read as false.
        return ctx.getSharedPreferences("Fucheng" + AppContext.getToken(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getInt(Context ctx, String key) {
        // Absent keys read as 0.
        return ctx.getSharedPreferences("Fucheng", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
