package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Stand-in for the NetEase IM SDK's NIMClient. The SDK's cloud, native libraries and core process
 * can't run here; NimCore keeps everything in memory in this process.
 */
public class NIMClient {
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NimCore.get().init(context, loginInfo, options);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(NimCore.get());
    }

    public static void toggleNotification(boolean on) {
        NimCore.get().toggleNotification(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCore.get().updateStatusBarNotificationConfig(config);
    }

    public static void updateStrings(NimStrings strings) {
        NimCore.get().updateStrings(strings);
    }
}
