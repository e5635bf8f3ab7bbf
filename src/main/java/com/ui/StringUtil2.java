package com.ui;

public class StringUtil2 {

    /**
     * A usable id: non-empty and not the "0" placeholder kept when no id could be read.
     */
    public static boolean isValid(String value) {
        return DeviceUtils.isNotEmpty(value) && !"0".equals(value);
    }
}
