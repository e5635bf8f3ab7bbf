/*
 * Keeps a list of activities so they can be finished together and the process ended. getInstance
 * creates one instance through the private constructor on first use and returns it after that.
 * Activities are expected to register through addActivity and unregister through removeActivity.
 * exitApp finishes whatever is registered and then calls System.exit(0), while finishAllActivities
 * only finishes them.
 */
package com.custom.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication extends Application {
    /**
     * Holds strong references until removeActivity is called.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private ExitApplication() {
    }

    private static ExitApplication instance;

    public static ExitApplication getInstance() {
        if (null == instance) {
            instance = new ExitApplication();
        }
        return instance;
    }

    /**
     * 将Activity添加到管理集合
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭应用程序
     */
    public void exitApp() {
        // Each branch ends in System.exit(0); only a non-empty list finishes its activities first.
        if (activities == null) {
            System.exit(0);
        } else if (activities.size() < 1) {
            System.exit(0);
        } else {
            for (Activity act : activities)
                act.finish();
            System.exit(0);
        }
    }

    /**
     * 从集合中移除该Activity
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 结束掉所有应用程序的Activity
     */
    public void finishAllActivities() {
        // The list is not cleared and the process keeps running.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
