package com.ui;

import android.text.TextUtils;

import com.custom.utils.AppContext;
import com.custom.utils.SharedPrefs;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

/**
 * The cookie store of the Apache HttpClient path. It shares HTTP_COOKIE0..n-1 and
 * HTTP_COOKIE_NUM with the OkHttp path (ApiCallback writes them, HttpClient sends them), so a
 * login made here authenticates the OkHttp calls too.
 */
public class HttpHeaderHelper {

    /**
     * Adds one Cookie header per stored value, as HttpClient.buildCookieHeaders does.
     */
    public static void attachAuth(HttpMessage request) {
        int cookieNum = SharedPrefs.getInt(AppContext.getContext(), "HTTP_COOKIE_NUM");
        for (int i = 0; i < cookieNum; i++) {
            String cookie = SharedPrefs.getString(AppContext.getContext(), "HTTP_COOKIE" + i);
            if (!TextUtils.isEmpty(cookie)) {
                request.addHeader("Cookie", cookie);
            }
        }
    }

    /**
     * Stores the name=value part of every Set-Cookie header of a 200 response, and its value as
     * ACCESS_TOKEN, the access token JsBridge hands to web pages. A response without Set-Cookie
     * keeps the earlier cookies, so answers to anonymous calls don't sign the user out.
     */
    public static void saveCookies(HttpResponse response) {
        Header[] headers = response.getHeaders("Set-Cookie");
        if (headers == null || headers.length == 0) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            String value = headers[i].getValue();
            int end = value.indexOf(';');
            SharedPrefs.putString(AppContext.getContext(), "HTTP_COOKIE" + i,
                    end < 0 ? value : value.substring(0, end));
            SharedPrefs.putString(AppContext.getContext(), "ACCESS_TOKEN",
                    value.substring(value.indexOf('=') + 1, end < 0 ? value.length() : end));
        }
        SharedPrefs.putInt(AppContext.getContext(), "HTTP_COOKIE_NUM", headers.length);
    }
}
