/*
 * Date helpers that parse ISO 8601 timestamps into a Calendar and render them as yyyy-MM-dd, MM-dd
 * or Chinese relative labels. Every formatter goes through parseToCalendar. That method falls back
 * to the current time when the string cannot be parsed, so bad input shows as "刚刚" or today's date
 * instead of failing.
 */
package com.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtils {
    /**
     * 将ISO8601字符串转换成Calendar
     *
     * @return result 输出Calendar
     */
    public static Calendar parseToCalendar(String dateStr) {
        // Strings longer than 20 chars lose fractional seconds, and a four-digit offset gains a
        // colon. For example, a suffix ".123+0800" after the 19-char date-time becomes "+0800",
        // then "+08:00"; an empty remainder becomes "Z".
        if (dateStr != null && dateStr.length() > 20) {
            String zone = dateStr.substring(19).replaceFirst("^\\.\\d+", "")
                    .replaceFirst("^([+-]\\d{2})(\\d{2})$", "$1:$2"); // 保留时区偏移
            dateStr = dateStr.substring(0, 19) + (zone.length() == 0 ? "Z" : zone);
        }
        Calendar result = java.util.Calendar.getInstance();
        if (dateStr != null) {
            // Any "Z", including one appended above for a missing offset, becomes "+00:00", so the
            // next step treats every offset the same way.
            dateStr = dateStr.replace("Z", "+00:00");
            try {
                // Removes the char at index 22, the colon of an offset that starts at index 19,
                // turning "+08:00" into "+0800" for the Z pattern; a string shorter than 23 chars
                // throws here and goes on to parsing unchanged.
                dateStr = dateStr.substring(0, 22) + dateStr.substring(23); // 去掉时区中的冒号(+00:00 -> +0000)
            } catch (IndexOutOfBoundsException e) {
                System.out.println("Invalid length");
            }
            Date date = null;
            try {
                date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")).parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // On a parse failure date stays null, and the Calendar keeps the current time it was
            // created with.
            if (date != null) {
                result.setTime(date);
            }
        }
        return result;
    }

    public static String formatDate(String dateStr) {
        Calendar calendar = parseToCalendar(dateStr);
        if (calendar == null) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(calendar.getTime());
        }
    }

    // 刚刚 几分钟前 几小时前 昨天 前天 yyyy-MM-dd
    public static String formatRelativeTime(String dateStr) {
        Calendar calendar = parseToCalendar(dateStr);
        Calendar nowCalendar = GregorianCalendar.getInstance();// 当前时间
        long diff = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        // Long division truncates toward zero, so anything less than a minute in the past gives 0
        // and counts as "刚刚", like a future time.
        long minute = new Long(diff / (60 * 1000)).intValue(); // 相差分钟
        String timeDesc = "";
        if (minute >= 0) { // 未来时间
            timeDesc = "刚刚";
        } else {
            minute = Math.abs(minute);
            long hour = minute / 60; // 相差小时
            long day = minute / (60 * 24); // 相差天
            if (minute < 60) { // 相差60分钟内
                timeDesc = minute + "分钟前";
            } else if ((minute - 60 * 24) < 0) { // 60*24:相差一天内
                timeDesc = hour + "小时前";
            } else if ((minute - 60 * 24 * 30) < 0) { // 60*24*30:相差一月内
                // From one day up to 30 days, the label counts calendar days between midnights: 1
                // gives "昨天", 2 gives "前天", and more falls back to the full date.
                day = daysBetween(calendar, nowCalendar);
                hour = (minute % (60 * 24)) / 60;
                if (day == 1) {
                    timeDesc = "昨天";
                } else if (day == 2) {
                    timeDesc = "前天";
                } else
                    timeDesc = formatDate(dateStr);
            } else
                timeDesc = formatDate(dateStr);
        }
        return timeDesc;
    }

    /**
     * 今天 昨天 前天 08-12
     */
    public static String formatDayLabel(String dateStr) {
        Calendar calendar = parseToCalendar(dateStr);
        Calendar nowCalendar = GregorianCalendar.getInstance();// 当前时间
        long diff = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        long minute = new Long(diff / (60 * 1000)).intValue(); // 相差分钟
        String timeDesc = "";
        if (minute >= 0) { // 未来时间
            timeDesc = "刚刚";
        } else {
             minute = Math.abs(minute);
            long hour = minute / 60; // 相差小时
            // Counted by calendar day, so anything earlier today is "今天" no matter how many hours
            // ago.
            long day = daysBetween(calendar, nowCalendar); // 相差天(按日历日)
            if (day == 0) { // 同一天
                timeDesc = "今天";
            } else if ((minute - 60 * 24 * 30) < 0) { // 60*24*30:相差一月内
                hour = (minute % (60 * 24)) / 60;
                if (day == 1) {
                    timeDesc = "昨天";
                } else if (day == 2) {
                    timeDesc = "前天";
                } else
                    timeDesc = formatMonthDay(dateStr);
            } else
                timeDesc = formatMonthDay(dateStr);
        }
        return timeDesc;

    }

    private static long daysBetween(Calendar from, Calendar to) {
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        // Math.round absorbs a 23- or 25-hour day around a daylight-saving change, for example
        // 23/24 ≈ 0.96 rounds to 1.
        return Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    private static Calendar startOfDay(Calendar source) {
        // Cloned so the caller's Calendar is not moved to midnight.
        Calendar c = (Calendar) source.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String formatMonthDay(String dateStr) {
        Calendar calendar = parseToCalendar(dateStr);
        if (calendar == null) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "MM-dd");
            return sdf.format(calendar.getTime());
        }
    }
}
