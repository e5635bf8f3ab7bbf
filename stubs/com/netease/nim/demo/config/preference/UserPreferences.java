package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/** Stand-in for the NetEase IM demo's UserPreferences: the notification settings in SharedPreferences. */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_DOWN_TIME_TOGGLE = "down_time_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";
    private static final String KEY_MSG_IGNORE = "msg_ignore";

    /** "Receive new message notifications"; on until switched off. */
    public static boolean getNotificationToggle() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        prefs().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    public static void setDownTimeToggle(boolean on) {
        prefs().edit().putBoolean(KEY_DOWN_TIME_TOGGLE, on).apply();
    }

    /** Drop team-icon-change notices; off unless set. */
    public static boolean getMsgIgnore() {
        return prefs().getBoolean(KEY_MSG_IGNORE, false);
    }

    /** null until a config has been saved. */
    public static StatusBarNotificationConfig getStatusConfig() {
        String saved = prefs().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (saved == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
            return (StatusBarNotificationConfig) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(config);
        } catch (IOException e) {
            return;
        }
        prefs().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG,
                Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    private static SharedPreferences prefs() {
        // One file per IM account, whatever the case it was given in.
        String account = DemoCache.getAccount();
        return DemoCache.getContext().getSharedPreferences("Demo." + (account == null ? "" : account.toLowerCase(Locale.ROOT)),
                Context.MODE_PRIVATE);
    }
}
