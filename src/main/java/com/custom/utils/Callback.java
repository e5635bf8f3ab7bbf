package com.custom.utils;

/**
 * The OkHttp callback that HttpClient hands to Call.enqueue and ApiCallback implements.
 */
public interface Callback extends okhttp3.Callback {
}
