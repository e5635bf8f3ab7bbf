/*
 * Builds error reports as one string and sends them through Umeng's MobclickAgent.reportError.
 * Each public entry point picks a category prefix and calls sendReport. sendReport appends the
 * stored phone number and a timestamp from buildDeviceInfo, then the caller's text, then the value
 * of AppContext.getSecondary.
 */
package com.custom.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class ErrorReporter {

    private static String buildDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("  phone:").append(SharedPrefs.getString(AppContext.getContext(), "phoneNum"));
        // The timestamp comes from formatTimeWithAmPm, so a Chinese morning or afternoon marker
        // comes before the date and time.
        sb.append("  date:").append(TimeUtils.formatTimeWithAmPm("yyyy-MM-dd HH:mm:ss"));
        return sb.toString();
    }


    public static void reportNetworkError(String errorInfo) {
        // Network errors are prefixed with both connectivity flags, so the report records the
        // device's link state at the time.
        sendReport("1003:", buildNetworkStatus() + errorInfo);
    }

    private static void sendReport(String category, String errorInfo) {
        Context context = AppContext.getContext();
        StringBuffer sb = new StringBuffer();
        sb.append(category).append(buildDeviceInfo()).append(errorInfo)
                .append(" meId:").append(AppContext.getSecondary());

        MobclickAgent.reportError(context, sb.toString());
    }


    private static String buildNetworkStatus()
    {
        Context context = AppContext.getContext();
        String status = "isConnected:" + NetworkUtils.isNetworkConnected(context);
        status += " isNetworkConn:" + NetworkUtils.isDataNetworkAvailable(context);
        return status;
    }

    public static void reportSdkError(String errorInfo) {
       sendReport("1004:", errorInfo);
    }

    public static void reportOtherError(String errorInfo) {
        sendReport("other:", errorInfo);
    }


    public static void reportUncaughtError(String errorInfo) {
        sendReport("uncaughtErr:", errorInfo);
    }

}
