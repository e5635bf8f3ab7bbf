/*
 * Static entry points that send a request through the shared HttpClient and wrap the caller's
 * ResultCallback in an ApiCallback. Each wrapper also installs a ResultListener that passes the
 * URL, parameters, tag and outcome to logResult, so every call is logged once its HttpResult is
 * filled in. The shorter overloads only supply null for the tag or parameters and delegate.
 */
package com.ui;

import android.text.TextUtils;

import com.custom.utils.AppLog;

import java.lang.reflect.Type;

public class ApiHelper {

    public static void post(String url, String params, Type responseType, ResultCallback callback) {
        // Goes through postWithParams, which sends a GET with the parameters appended to the URL
        // rather than in a request body.
        postWithParams(url, params, null, responseType, callback);
    }

    public static void postWithoutTag(final String url, final String params, final Type responseType,
            ResultCallback callback) {
        // A null tag means HttpClient leaves the request untagged.
        postWithTag(url, params, null, responseType, callback);
    }

    public static void postWithTag(final String url, final String params, final String tag,
            final Type responseType, final ResultCallback callback) {
        // params becomes the JSON request body sent by postJson.
        HttpClient.getInstance().postJson(url, params, tag,
                new ApiCallback(callback, responseType, new ApiCallback.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        logResult(url, params, tag, result);
                    }
                }));
    }

    public static void get(String url, Type responseType, ResultCallback callback) {
        getWithParams(url, null, responseType, callback);
    }

    public static void delete(final String url, Type responseType, ResultCallback callback) {
        HttpClient.getInstance().delete(url,
                new ApiCallback(callback, responseType, new ApiCallback.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        // A DELETE carries no parameters, so an empty string is logged in their
                        // place, which logResult then leaves out.
                        logResult(url, "", null, result);
                    }
                }));
    }

    public static void getWithParams(final String url, final String params,
            final Type responseType, final ResultCallback callback) {
        HttpClient.getInstance().getNoCache(url, params,
                new ApiCallback(callback, responseType, new ApiCallback.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        logResult(url, params, null, result);
                    }
                }));
    }

    public static void postWithParams(String url, final String params, final String tag,
            final Type responseType, final ResultCallback callback) {
        // params is appended as-is, so it must bring its own separator, e.g. "?page=1"; null
        // appends nothing.
        final String fullUrl = url + (params == null ? "" : params);
        HttpClient.getInstance().get(fullUrl, tag,
                new ApiCallback(callback, responseType, new ApiCallback.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        // The full URL already contains the parameters, so they are not logged a
                        // second time.
                        logResult(fullUrl, "", tag, result);
                    }
                }));
    }

    /**
     * Builds one multi-line entry: an optional tag line, the URL, an optional parameter line, then
     * code, message and body. With no tag and empty params the entry starts directly with the URL.
     */
    private static void logResult(String url, String params, String tag, HttpResult result) {
        StringBuffer infoBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(tag)) {
            infoBuffer.append("requestTagKey: ").append(tag).append("\n");
        }
        infoBuffer.append(url);
        if (!TextUtils.isEmpty(params)) {
            infoBuffer.append("\n请求参数: ").append(params);
        }
        infoBuffer.append("\n逻辑代码: ").append(result.getCode()).append("  状态描述: ")
                .append(result.getMessage()).append("\n请求结果: ").append(result.getBody());
        AppLog.logHttp(infoBuffer.toString());
    }
}
