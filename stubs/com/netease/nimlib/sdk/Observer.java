package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's Observer: called on the main thread for each event while registered. */
public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
