package com.netease.nim.uikit.uinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the NetEase IM UI kit's UserInfoObservable: tells observers, on the main thread, whose profiles changed. */
public class UserInfoObservable {
    private static final List<UserInfoObserver> observers = new ArrayList<>();

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    static synchronized void register(UserInfoObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public static void notifyUserInfoChanged(final List<String> accounts) {
        final List<UserInfoObserver> copy;
        synchronized (UserInfoObservable.class) {
            copy = new ArrayList<>(observers);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (UserInfoObserver o : copy) {
                o.onUserInfoChanged(accounts);
            }
        });
    }
}
