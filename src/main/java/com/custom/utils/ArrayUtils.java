/*
 * Null-tolerant checks on varargs arrays, where a null array counts both as empty and as within
 * any length limit.
 */
package com.custom.utils;

public class ArrayUtils {
    /**
     * For example, max 2 with three elements returns false, while max 2 with a null array returns
     * true.
     */
    public static boolean isLengthAtMost(int max, Object... array) {
        if (array == null) {
            return true;
        }
        else {
            return array.length <= max;
        }
    }

    public static boolean isEmpty(Object... array) {
        if (array == null || array.length <= 0) {
            return true;
        }
        else {
            return false;
        }
    }
}
