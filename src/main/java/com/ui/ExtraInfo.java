package com.ui;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device details added to session and crash events: model, OS, screen, language, time zone and,
 * for a crash, the thread it happened on.
 */
public class ExtraInfo {

    private String model;
    private String osVersion;
    private String screen;
    private String language;
    private String timeZone;

    public ExtraInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        screen = dm.widthPixels + "*" + dm.heightPixels;
        language = Locale.getDefault().getLanguage();
        timeZone = TimeZone.getDefault().getID();
    }

    public void writeTo(JSONObject json, Thread thread) throws JSONException {
        JsonUtil.putString(json, "md", model);
        JsonUtil.putString(json, "ov", osVersion);
        JsonUtil.putString(json, "sr", screen);
        JsonUtil.putString(json, "lg", language);
        JsonUtil.putString(json, "tz", timeZone);
        if (thread != null) {
            json.put("thn", thread.getName());
        }
    }
}
