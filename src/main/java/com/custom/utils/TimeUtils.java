/*
 * Small time and password helpers: the current time, a Shanghai-time formatter with a Chinese
 * morning or afternoon prefix, and a password length check.
 */
package com.custom.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 *
 */
public class TimeUtils {
    /**
     * 获取当前时间
     */
    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * 格式化时间(上午/下午)
     *
     * @param formatPattern
     * @return
     */
    public static String formatTimeWithAmPm(String formatPattern) {

        // The zone is set on both the formatter and the calendar so the prefix agrees with the
        // printed hour. For example, at 21:05 Shanghai time the pattern "HH:mm" yields "下午21:05".
        TimeZone time_zone = TimeZone.getTimeZone("Asia/Shanghai");
        java.util.Date date = new Date(currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.getDefault());
        simpleDateFormat.setTimeZone(time_zone);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeZone(time_zone);
        String timeAmPm = gc.get(Calendar.AM_PM) == 0 ? "上午" : "下午";

        timeAmPm = timeAmPm + simpleDateFormat.format(date);
        return timeAmPm;
    }

    /**
     * 验证密码，长度6~16
     * @param passWord
     * @return
     */
    public static boolean isValidPassword(String passWord) {
        // Limits are inclusive: 6 and 16 characters pass, 5 or 17 fail, and null or empty fails.
        if (TextUtils.isEmpty(passWord) || passWord.length() < 6 || passWord.length() > 16) {
            return false;
        }
        else {
            return true;
        }
    }


}
