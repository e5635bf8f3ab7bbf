// Stand-in for Tencent MTA's AppInfo (com.tencent.wxop.stat, not served by any registry): the app's
// key and channel from the manifest's meta-data, the custom user id and the device id.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class AppInfo {

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            return md == null || md.get(name) == null ? null : String.valueOf(md.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getInstallChannel(Context context) {
        return metaData(context, "InstallChannel");
    }

    public static String getAppKey(Context context) {
        return metaData(context, "TA_APPKEY");
    }

    public static String getCustomUserId(Context context) {
        return context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE).getString("custom_user_id", null);
    }

    public static String getMachineId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
