package com.netease.nim.demo.common.util.crash;

import android.content.Context;

import com.custom.utils.SharedPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the NetEase IM demo's AppCrashHandler: the process's uncaught-exception handler. It
 * saves the trace under "stackTrace", where MyApplication reads and uploads it on the next start,
 * then hands the crash on to the handler it replaced.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static AppCrashHandler instance;
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private AppCrashHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        SharedPrefs.putString(context, "stackTrace", trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
