package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how IM message notifications look and when they are silenced. */
public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    /** Quiet hours, "HH:mm" each; they may wrap past midnight. */
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
