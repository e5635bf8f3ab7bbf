package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

/** Stand-in for the NetEase IM UI kit's StorageUtil: paths in the app's writable directory. */
public class StorageUtil {
    /** A path for fileName in the directory of that type, which is created if needed. */
    public static String getWritePath(String fileName, StorageType type) {
        Context context = NimUIKit.getContext();
        File root = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File dir = new File(root, "nim/" + type.dir);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
