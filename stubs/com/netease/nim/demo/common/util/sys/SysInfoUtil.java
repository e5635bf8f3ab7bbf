package com.netease.nim.demo.common.util.sys;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Stand-in for the NetEase IM demo's SysInfoUtil. */
public class SysInfoUtil {
    /** True when the app's task on top already holds another activity besides this one. */
    public static boolean stackResumed(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo top = tasks.get(0);
        return top.numActivities > 1 && top.topActivity != null
                && context.getPackageName().equals(top.topActivity.getPackageName());
    }
}
