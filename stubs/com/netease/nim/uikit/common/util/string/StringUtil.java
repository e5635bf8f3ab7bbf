package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

/** Stand-in for the NetEase IM UI kit's StringUtil. */
public class StringUtil {
    /** A random UUID as 32 hex characters. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
