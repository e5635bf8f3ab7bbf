/*
 * Shows an upgrade prompt and, once the user confirms, either hands the download to the system
 * download manager or fetches the package itself and launches the installer. showUpdateDialog
 * stores the URL in downloadUrl and posts the dialog to handler, and its confirm listener calls
 * downloadUpdate with the same exit flag. For a forced update (exit true), downloadFile runs on a
 * new thread and posts percent progress into progressText through handler. It then either installs
 * and exits, or shows a failure dialog whose buttons both exit. Every dialog and text update is
 * posted to handler, so it has to be bound to the thread that owns the views.
 */
package com.custom.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.ui.Callback;
import com.ui.ExitDialog;
import com.ui.LoadingDialog;
import com.ui.UpgradeDialog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("WorldReadableFiles")
public class AppUpdater {
    /**
     * Written by showUpdateDialog and read later by downloadUpdate, so a confirm always uses the
     * URL of the most recent prompt.
     */
    String downloadUrl;
    /**
     * Updated by the download thread and read inside runnables posted to handler, so a shown
     * percentage may already include bytes read after the chunk that posted it.
     */
    int downloadedBytes = 0;
    Handler handler;
    Context context;
    /**
     * Set only on the forced-update path; while it is null, downloadFile posts no progress.
     */
    TextView progressText;

    public AppUpdater(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    // 忽略软件更新
    public static void setIgnoreUpdate(Context context, boolean ignore) {
        // putBoolean stores this in the preferences file keyed by the current token, so the choice
        // holds only for that token.
        SharedPrefs.putBoolean(context, "app_ignore_update", ignore);
    }

    private void installApk(String filename) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.parse("file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * With exit false, the system download manager is used and the app keeps running. With exit
     * true, a loading dialog is shown and the file is fetched in-process on a new thread.
     */
    private void downloadUpdate(boolean exit) {
        if (!exit) {
            AppUtils.downloadApk(context, downloadUrl);
        } else {
            // 提示更新中页
            progressText = LoadingDialog.showWithMessage(context, false, "升级中...");
            Thread downloadFile = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = downloadFile(downloadUrl, "fucheng.apk");
                    // Dismissal is posted before the branch, so the loading dialog closes whether
                    // or not the download succeeded.
                    LoadingDialog.dismissOnHandler(handler);
                    if (success) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The installer intent is started before exitApp, because exitApp
                                // ends the process with System.exit.
                                installApk("fucheng.apk");
                                ExitApplication.getInstance().exitApp();

                            }
                        });
                    } else {// 失败
                        LoadingDialog.dismissOnHandler(handler);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog cannot be dismissed, and both its callbacks call
                                // exitApp, so a failed forced update always ends the app.
                                ExitDialog dialog = new ExitDialog(context);
                                dialog.setDismissable(false);
                                dialog.setContent("升级失败,请稍后再试", "退出本次升级");
                                dialog.setOutCallback(new Callback() {
                                    @Override
                                    public void callback(Object... args) {
                                        ExitApplication.getInstance().exitApp();
                                    }
                                });
                                dialog.setCancelCallback(new Callback() {
                                    @Override
                                    public void callback(Object... args) {
                                        ExitApplication.getInstance().exitApp();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                }
            });
            downloadFile.start();
        }
    }

    public static boolean isIgnoreUpdate(Context context) {
        return SharedPrefs.getBoolean(context, "app_ignore_update");
    }

    /**
     * Returns true only when the whole stream was copied without an exception. Any exception is
     * logged and gives false, and the streams are closed in finally with close errors ignored.
     */
    private boolean downloadFile(String urlString, String filename) {
        int count;
        InputStream input = null;
        FileOutputStream output = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the byte count read from the stream comparable to
            // getContentLength, which is the progress denominator.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setConnectTimeout(5 * 1000);
            // This is -1 when the server sends no length; the contentLength > 0 check below then
            // turns progress off.
            final int contentLength = urlConnection.getContentLength();
            input = urlConnection.getInputStream();
            // 保存到应用私有目录，安装程序需可读取
            output = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            bis = new BufferedInputStream(input);
            byte data[] = new byte[1024];
            // Reset so that a repeated download counts from zero.
            downloadedBytes = 0;
            while ((count = bis.read(data)) != -1) {
                output.write(data, 0, count);
                downloadedBytes += count;
                if (progressText != null && contentLength > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: 51,200 of 204,800 bytes gives 5,120,000 / 204,800 = 25,
                            // shown as "更新中...25%".
                            final int percent = downloadedBytes * 100 / contentLength;
                            progressText.setText("更新中..." + percent + "%");
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("AppUpdater", "download failed", e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    // 更新弹框
    public void showUpdateDialog(String content, String url, final boolean exit) {
        // Stored before posting, so the URL is already in place by the time the user can confirm.
        downloadUrl = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                UpgradeDialog dialog = new UpgradeDialog(context);
                dialog.setContent(content);
                // The exit flag sets the cancel label and also picks what cancel does below.
                dialog.setCancelText(exit ? "退出" : "暂不");
                dialog.setCancelable(false);
                // The ignore flag is checked for forced updates too, so a stored ignore hides
                // those prompts as well. The listeners are still attached but are never reached.
                if (!isIgnoreUpdate(context)) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
                // 确认
                dialog.setConfirmListener(new UpgradeDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        downloadUpdate(exit);
                    }
                });
                // 暂时不更新
                dialog.setCancelListener(new UpgradeDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        if (exit) {
                            ExitApplication.getInstance().exitApp();
                        } else {
                            // Same key and token-scoped file as setIgnoreUpdate, so later prompts
                            // under this token are skipped.
                            SharedPrefs.putBoolean(context, "app_ignore_update", true);
                        }
                    }
                });
            }
        });
    }
}
