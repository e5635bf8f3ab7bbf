package com.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.custom.utils.AppUtils;

/**
 * Device and counter values for the statistics events; counters and flags are kept in the
 * "mta_stat" preferences.
 */
public class DeviceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE);
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * The next event number (1, 2, 3, ...), counted across runs.
     */
    public static synchronized int getEventIndex(Context context) {
        int index = prefs(context).getInt("event_index", 0) + 1;
        prefs(context).edit().putInt("event_index", index).apply();
        return index;
    }

    /**
     * 1 on the first call after install, 0 afterwards.
     */
    public static synchronized int getInstallState(Context context) {
        if (prefs(context).getBoolean("installed", false)) {
            return 0;
        }
        prefs(context).edit().putBoolean("installed", true).apply();
        return 1;
    }

    /**
     * The device clock, in seconds (or milliseconds when inMillis).
     */
    public static long getDeviceTimestamp(Context context, boolean inMillis) {
        long now = System.currentTimeMillis();
        return inMillis ? now : now / 1000L;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * True on the first call of each day, so the client's time is reported once a day.
     */
    public static synchronized boolean shouldReportNcts(Context context) {
        String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        if (today.equals(prefs(context).getString("ncts_day", null))) {
            return false;
        }
        prefs(context).edit().putString("ncts_day", today).apply();
        return true;
    }
}
