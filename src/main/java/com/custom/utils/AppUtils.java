/*
 * Static helpers for app and device tasks: reading the version name, opening the dialer, checking
 * API levels, detecting WeChat, and downloading an apk. showLocalApkDialog and AppUpdater both end
 * in downloadApk, which enqueues the file with the system DownloadManager. It also records the
 * request id under "downloadId" in the shared preferences file. Failures are logged and, for the
 * download paths, reported to the user with a toast.
 */
package com.custom.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;

import com.ui.Callback;
import com.ui.ExitDialog;

import java.net.IDN;
import java.util.List;

@SuppressLint({"WorldReadableFiles", "NewApi"})
public class AppUtils {
	// Returns null when the package lookup fails.
	public static String getVersionName(Context ctx) {
		String str = null;
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			str = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logException(e);
			return str;
		}
		return str;
	}

	// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
	// Failures are only logged.
	public static void dialPhone(Context ctx, String phone) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			AppLog.logException(ex);
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	public static void showLocalApkDialog(final Context context, final String apkPath, long apkSize) {
		try {
			IDN.toUnicode(apkPath);
			String apkName = apkPath.substring(apkPath.lastIndexOf('/') + 1, apkPath.indexOf(".apk") + 4);
			String message = "文件名: " + apkName + "\n大小: " + Formatter.formatFileSize(context, apkSize);
			ExitDialog dialog = new ExitDialog(context);
			dialog.setContent(message, "本地下载");
			dialog.setOutCallback(new Callback() {
				@Override
				public void callback(Object... args) {
					downloadApk(context, apkPath);
				}
			});
			dialog.show();
		} catch (Exception e) {
			AppLog.logException(e);
			ToastUtils.showToast(context, "不支持apk以外的下载!");
		}
	}

	public static boolean isAtLeastApi11() {
		return Build.VERSION.SDK_INT >= 11;
	}

	// Uses the same name extraction as showLocalApkDialog, so a URL without ".apk" throws and ends
	// in the "invalid address" toast.
	public static void downloadApk(Context ctx, String apkUrl) {
		try {
			DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(apkUrl);
			String apkName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1, apkUrl.indexOf(".apk") + 4);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
			// The notification stays visible after completion, so the user can open the file from
			// it.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
			long downloadId = downloadManager.enqueue(request);
			// putLong writes to the shared "Fucheng" file rather than the token-scoped one.
			SharedPrefs.putLong(ctx, "downloadId", downloadId);
			ToastUtils.showToast(ctx, "已开始下载，可通过通知栏查看.");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logException(e);
			ToastUtils.showToast(ctx, "下载地址无效:" + apkUrl);
		}
	}

	public static boolean isAtLeastApi19() {
		return Build.VERSION.SDK_INT >= 19;
	}

	public static boolean isWeChatInstalled(Context ctx) {
		boolean isWeChatInstalled = false;
		// Scans every installed package. The loop keeps going after a match, which does not change
		// the result.
		List<PackageInfo> lit = ctx.getPackageManager().getInstalledPackages(0);
		if (lit != null) {
			for (int i = 0; i < lit.size(); i++) {
				if (lit.get(i).packageName.equals("com.tencent.mm")) {
					isWeChatInstalled = true;

				}
			}
		}
		return isWeChatInstalled;
	}

	public static boolean isAtLeastApi21() {
		return Build.VERSION.SDK_INT >= 21;
	}
	
}
