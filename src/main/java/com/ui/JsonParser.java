package com.ui;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson round trip for values kept as text, such as the picked images of a draft.
 */
public class JsonParser<T> {

    private final Gson gson = new Gson();

    public String toJson(T value) {
        return gson.toJson(value);
    }

    public T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
