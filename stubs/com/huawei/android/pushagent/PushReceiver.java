// Stand-in for Huawei push's PushReceiver (not served by any registry): turns the push broadcasts
// into the callbacks. REGISTRATION carries the token (bytes, "device_token"), RECEIVE a message
// (bytes, "msg"); any other broadcast with an "event" extra (an Event name) is an event.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE      = "com.huawei.android.push.intent.RECEIVE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = extras.getByteArray("device_token");
            onToken(context, token == null ? null : new String(token, StandardCharsets.UTF_8), extras);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            byte[] msg = extras.getByteArray("msg");
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if (extras.getString("event") != null) {
            onEvent(context, Event.valueOf(extras.getString("event")), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
