package com.ui;

/**
 * Receives the push SDK's log lines (MyApplication hands one to the Xiaomi push logger).
 */
public interface LoggerCallback {

    void log(String message);

    void log(String message, Throwable throwable);
}
