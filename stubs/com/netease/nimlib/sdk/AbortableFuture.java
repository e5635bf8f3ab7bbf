package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's AbortableFuture: a pending request that can be given up. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
