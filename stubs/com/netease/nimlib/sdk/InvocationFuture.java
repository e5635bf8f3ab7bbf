package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's InvocationFuture: a handle on a pending request. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
