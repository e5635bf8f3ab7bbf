package com.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Puts the value under key only when it is non-empty; a failed put is dropped.
     */
    public static void putString(JSONObject json, String key, String value) {
        if (!DeviceUtils.isNotEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }
}
