/*
 * Writes diagnostics to Android Logcat under fixed tags, gated by the shared static flag
 * debugEnabled, which starts false so nothing is logged until some code sets it.
 */
package com.custom.utils;

import android.util.Log;

/**
 * 日志工具
 *
 */
public class AppLog {
	/**
	 * 调试状态
	 */
	public static boolean debugEnabled = false;

	/**
	 * Logs only the error's toString at error level, so no stack trace is written, and a null
	 * error is skipped.
	 */
	public static void logError(Error error) {
		if (error != null) {
			if (debugEnabled) {
				Log.e("error", error.toString());
			}
		}
	}

	public static void logException(Exception e) {
		if (e != null) {
			if (debugEnabled) {
				Log.e("catch_exception", e.toString());
			}
		}
	}

	public static void logHttp(String log) {
		if (debugEnabled) {
			Log.d("http_log", log);
		}
	}


	/**
	 * Shares its tag with logMiPush2 and, unlike the other helpers, passes the throwable so Logcat
	 * prints its stack trace.
	 */
	public static void logMiPushError(String errorMsg, Throwable e) {
		if (debugEnabled) {
			Log.d("miPush2_tag", errorMsg, e);
		}
	}

	public static void logTest(String log) {
		if (debugEnabled) {
			Log.d("test_log", log);
		}
	}

	public static void logNim(String log) {
		if (debugEnabled) {
			Log.d("nim_tag", log);
		}
	}


	public static void logMiPush(String log) {
		if (debugEnabled) {
			Log.d("miPush_tag", log);
		}
	}

	public static void logMiPush2(String log) {
		if (debugEnabled) {
			Log.d("miPush2_tag", log);
		}
	}

	public static void logHuaweiPush(String log) {
		if (debugEnabled) {
			Log.d("huaweiPush_tag", log);
		}
	}

}
