/*
 * Thin Gson wrappers: the fromJson methods return null for null or empty input. fromJsonSafe also
 * catches parse errors, logs them, sends them to ErrorReporter and returns null.
 */
package com.custom.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        if (!TextUtils.isEmpty(json)) {
            // Malformed text throws here, and only fromJsonSafe catches that.
            t = new Gson().fromJson(json, classOfT);
        }
        return t;
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        T t = null;
        if (!TextUtils.isEmpty(json)) {
            t = new Gson().fromJson(json, typeOfT);
        }
        return t;
    }

    public static String toJson(Object object, Type type) {
        return new Gson().toJson(object, type);
    }

    public static Object fromJsonSafe(String json, Type typeOfT) {
        Object obj = null;
        String errorMsg = "";
        try {
            obj = fromJsonType(json, typeOfT);
        } catch (Exception e) {
            // The message carries the exception text, so the log and the report say which type
            // failed to parse.
            errorMsg = "Gson Type Error:" + e.toString();
            AppLog.logHttp(errorMsg);
            ErrorReporter.reportSdkError(errorMsg);
        }
        return obj;
    }

}
