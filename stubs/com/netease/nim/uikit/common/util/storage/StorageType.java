package com.netease.nim.uikit.common.util.storage;

/** Stand-in for the NetEase IM UI kit's StorageType: the kit's directories, by the name of each. */
public enum StorageType {
    TYPE_TEMP("temp");

    final String dir;

    StorageType(String dir) {
        this.dir = dir;
    }
}
