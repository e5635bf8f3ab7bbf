/*
 * Normalizes and validates eleven-digit mobile numbers, with isValidPhone stripping spaces and
 * hyphens through normalizePhone before matching.
 */
package com.custom.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号工具
 *
 */
public class PhoneUtils {
    /**
     * 去除手机号中的空格和横线
     */
    public static String normalizePhone(String mobile) {
        // Null or empty input is returned unchanged, so a caller can get null back.
        if (TextUtils.isEmpty(mobile))
            return mobile;

        mobile = mobile.trim();
        mobile = mobile.replace(" ", "");
        if (mobile.contains("-")) {
            mobile = mobile.replace("-", "");
        }
        if (mobile.contains("-")) {
            mobile = mobile.replace("-", "");
        }
        return mobile;
    }

    /**
     * 检查手机号码是否合法
     */
    public static boolean isValidPhone(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return false;
        mobile = normalizePhone(mobile);
        // Accepts eleven digits starting 13, 14, 15, 17 or 18. For example, "138 1234-5678"
        // normalizes to "13812345678" and matches, while a leading "+86" fails.
        Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

}
