/*
 * Splash and routing screen that decides where the app goes at launch or when re-entered. The
 * static sFirstStart flag splits the two paths. On the first run in a process, onCreate shows a
 * splash background and onResume runs the routing after 1.5 seconds. On later runs, onCreate
 * routes at once. Routing checks the login state and forwards notification or jump extras to
 * MainActivity, then finishes this screen without a transition animation.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cc.evtetia.bizim.R;

import com.custom.utils.AppLog;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.common.util.sys.SysInfoUtil;
import com.netease.nim.demo.config.preference.Preferences;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends UIActivity {

    /**
     * Static, so it holds for the whole process: only the first instance shows the splash and
     * schedules the delayed routing; onResume clears it.
     */
    private static boolean sFirstStart = true;

    private boolean showSplash = false;

    private void checkLoginState() {
        // Login is judged here by the cached account, which is separate from the stored account
        // and token that isLoggedIn checks.
        if (TextUtils.isEmpty(DemoCache.getAccount())) { // 判断登录
            // MainActivity is started only when no other activity is already resumed in the task,
            // so re-entry does not stack a second copy.
            if (!SysInfoUtil.stackResumed(this)) { // 若无其它activity
                MainActivity.start(this);
            }
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) { // 解析intent
                // Notification extras take priority over the jump extras; each branch forwards to
                // MainActivity and returns so the default route below is not also taken.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    handleNotify(intent);
                    return;
                }
                if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    handleJump(intent);
                    return;
                } else if (intent.hasExtra("OTHER_ACTIVITY")) {
                    handleJump(intent);
                    return;
                }
            }

            // getIntent normally returns an intent, so in practice this check leads to
            // gotoMainDefault.
            if (!sFirstStart && intent == null) {
                finish();
            } else {
                gotoMainDefault();
            }
        }
    }

    private void handleNotify(Intent intent) {
        ArrayList messages = (ArrayList) intent
                .getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A null list or one with several messages opens MainActivity with no extra. A single
        // message is repacked into a fresh intent under the same key.
        if (messages == null || messages.size() > 1) {
            gotoMain(null);
        } else {
            gotoMain(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                    (Serializable) messages.get(0)));
        }
    }

    private void handleJump(Intent intent) {
        gotoMain(intent);
    }

    private void gotoMain(Intent intent) {
        MainActivity.start(this, intent);
        finish();
    }

    private void gotoMainDefault() {
        gotoMain(null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both the stored account and the token must be non-empty; either one missing counts as logged
     * out.
     */
    private boolean isLoggedIn() {
        String userStr = Preferences.getUserAccount();
        String userToken = Preferences.getUserToken();
        return !TextUtils.isEmpty(userStr) && !TextUtils.isEmpty(userToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so any use of it there already sees true.
        isNoThemeStyle = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nim_activity_welcome);
        if (savedInstanceState != null) {
            // A fresh empty intent replaces the restored one, so the notification or jump extras
            // from before are not handled a second time.
            setIntent(new Intent()); // 从堆栈恢复，不再重复解析之前的intent
        }
        if (!sFirstStart) {
            // 非第一次启动，直接处理之后的流程
            checkLoginState();
        } else {
            // 第一次启动APP，显示闪屏背景
            showSplashBg();
        }

    }

    /**
     * 显示闪屏背景 :
     */
    private void showSplashBg() {
        getWindow().setBackgroundDrawableResource(R.drawable.nim_splash_bg);
        showSplash = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkLoginState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.logTest("热启动开始时间:"+System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sFirstStart) {
            sFirstStart = false;
            // Logged-in users go through checkLoginState for the extra handling. Others go
            // straight to MainActivity and this screen finishes.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isLoggedIn()) { // 第一次进入应用后，检查登录信息
                        checkLoginState();
                    } else {
                        // 未登录，进入主界面
                        MainActivity.start(WelcomeActivity.this);
                        finish();
                    }
                }
            };

            if (showSplash) {
                // The 1500 ms delay only applies when the splash background was set in onCreate.
                new Handler().postDelayed(runnable, 1500);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is cleared and super is not called, so nothing is saved for a later restore.
        outState.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit and enter animations for every finish of this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            AppLog.logTest("启动结束时间:"+System.currentTimeMillis());
        }
    }
}
