// Stand-in for Xiaomi push's MiPushClient (not served by any registry). With no push server here,
// registering assigns this install a registration id (kept in preferences) and delivers the
// "register" result to the app's push receiver, as the server's answer would be.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        b.log("registerPush appId=" + appId);
        SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = sp.getString("regId_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId_" + appId, regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, result);
        context.sendBroadcast(intent);
        b.log("register result sent: " + result);
    }
}
