package com.netease.nimlib.j;

import android.util.Log;

/** Stand-in for the NetEase IM SDK's internal logger, holding just the call the in-tree c.java makes. */
public class a {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }
}
