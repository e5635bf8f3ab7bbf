/*
 * Lazily created singleton around one OkHttpClient with 10 s connect, 15 s read and 10 s write
 * timeouts. Each request method builds an OkHttp Request, attaches the cookies saved by
 * ApiCallback after login, optionally sets a string tag, and hands the request to enqueue. The
 * response then arrives asynchronously on the given Callback.
 */
package com.ui;

import android.text.TextUtils;

import com.custom.utils.SharedPrefs;
import com.custom.utils.AppContext;

import java.util.concurrent.TimeUnit;

import com.custom.utils.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClient instance;

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads once it is assigned.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private OkHttpClient client = null;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Reads the count written by ApiCallback and adds each non-empty stored value as its own
     * Cookie header; a count of 0 yields no headers. Because the values are read on every request,
     * a later login takes effect for later requests without rebuilding the client.
     */
    private Headers buildCookieHeaders() {
        Headers.Builder builder = new Headers.Builder();
        int cookieNum = SharedPrefs.getInt(AppContext.getContext(), "HTTP_COOKIE_NUM");
        if (cookieNum > 0) {
            for (int i = 0; i < cookieNum; i++) {
                String cookie = SharedPrefs.getString(AppContext.getContext(), "HTTP_COOKIE" + i);
                if (!TextUtils.isEmpty(cookie)) {
                    builder.add("Cookie", cookie);
                }
            }
        }
        return builder.build();
    }

    /**
     * post request
     */
    public void postJson(String url, String params, String requestTagKey, Callback httpCallback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, params);
        // headers() replaces any headers set on the builder before it, so other headers have to be
        // added after this call.
        Request.Builder requestBuild = new Request.Builder().url(url).post(requestBody).headers(buildCookieHeaders());
        // A null or empty key leaves the request without a tag.
        if (!TextUtils.isEmpty(requestTagKey)) {
            requestBuild.tag(requestTagKey);
        }
        Request request = requestBuild.build();
        enqueue(request, httpCallback);
    }

    /**
     * get request
     */
    public void get(String url, String requestTagKey, Callback httpCallback) {
        Request.Builder requestBuild = new Request.Builder().url(url).headers(buildCookieHeaders());
        if (!TextUtils.isEmpty(requestTagKey)) {
            requestBuild.tag(requestTagKey);
        }
        Request request = requestBuild.build();
        enqueue(request, httpCallback);
    }

    /**
     * enqueue request
     */
    public void enqueue(Request request, Callback httpCallback) {
        // Returns immediately; OkHttp invokes the callback later on its own dispatcher threads.
        client.newCall(request).enqueue(httpCallback);
    }

    /**
     * delete request
     */
    public void delete(String url, Callback httpCallback) {
        Request request = new Request.Builder().url(url).delete().headers(buildCookieHeaders()).build();
        enqueue(request, httpCallback);
    }

    public void getNoCache(String url, String requestTagKey, Callback httpCallback) {
        // Differs from get only by the explicit get() call, which sets the same method the builder
        // uses by default.
        Request.Builder requestBuild = new Request.Builder().url(url).get().headers(buildCookieHeaders());
        if (!TextUtils.isEmpty(requestTagKey)) {
            requestBuild.tag(requestTagKey);
        }
        Request request = requestBuild.build();
        enqueue(request, httpCallback);
    }

}
