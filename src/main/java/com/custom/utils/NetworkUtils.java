/*
 * Answers connectivity and URL-format questions using Android's ConnectivityManager,
 * TelephonyManager and the WEB_URL pattern. isNetworkAvailable is the application-context shortcut
 * to isNetworkConnected, and ErrorReporter reads both network checks to describe link state.
 */
package com.custom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.net.IDN;

/**
 * 判断网络是否可用。
 *
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable()
    {
        return isNetworkConnected(AppContext.getContext());
    }

    /**
     * 当前是否处于数据网络下
     *
     */
    public static boolean isDataNetworkAvailable(Context context)
    {
        // Stays false unless both service lookups succeed and there is an active network.
        boolean isConnected = false;
        ConnectivityManager connectManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager != null)
        {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null)
            {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    // Needs the telephony data state to be DATA_CONNECTED and the active network
                    // to report itself available; either alone gives false.
                    isConnected = mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED && info.isAvailable();
                }
            }
        }

        return isConnected;
    }



    /**
     * 检查URL是否合法
     *
     */
    public static boolean isValidUrl(String url) {
        boolean valid = false;
        // Null, empty or strings over 500 characters are rejected before any parsing.
        if (!TextUtils.isEmpty(url) && url.length() <= 500) {
            try {
                // IDN.toUnicode turns ASCII-encoded international labels back into Unicode, so the
                // pattern sees the readable host. Any exception from conversion or matching yields
                // false.
                String unicodeUrl = IDN.toUnicode(url);
                valid = Patterns.WEB_URL.matcher(unicodeUrl).matches();
            } catch (Exception e) {
                valid = false;
            }
        }
        return valid;
    }


    /**
     * 检查网络是否可用
     *
     */
    public static boolean isNetworkConnected(Context context) {

        if (context == null) return false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A null context, a missing service or no active network all give false; true needs
            // both isConnected and a CONNECTED state.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


}
