/*
 * Base activity for these screens: on creation it registers a login-expired listener and, for the
 * FC_CIRCLE app type, sets a gray status bar, unless isNoThemeStyle is set. The resume and pause
 * hooks report page start and end to MobclickAgent, and onDestroy clears the image loader's cache
 * when one exists.
 */
package com.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.custom.activity.IBaseActivity;
import com.custom.utils.AsyncImageLoader;
import com.custom.utils.ToastUtils;
import com.ui.ApiCallback;
import com.ui.AppConfig;
import com.ui.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 项目Activity基类，主要功能：
 * 1.监听登录过期需要连接到登录页面重新验证的消息; 
 * 2.页面统计
 * 3.设置灰色的状态栏
 */
public abstract class UIActivity extends IBaseActivity {

	protected final String Tag = this.getClass().getSimpleName();

	protected AsyncImageLoader asyncImageLoader;

	public AsyncImageLoader getAsyncImageLoader() {
		return asyncImageLoader;
	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		if (isNoThemeStyle) {
			return ;
		}
		// On expiry it shows a toast, clears the session and opens the login screen unless that
		// screen is already on top.
		ApiCallback.addLoginExpiredListener(new ApiCallback.LoginExpiredListener() {
			@Override
			public void onLoginExpired() {
				ToastUtils.showToastOnHandler(mContext, "登录信息过期,请重新登录", mHandler);
				UserSession.clearSession();
				if (!isMainActivityTop()) {
					LoginActivity.start(mContext);
				}
			}
		});
		
		switch (AppConfig.appType) {
		case FC_CIRCLE:
			setGrayStatusBar();
			break;
		}
	}

	/**
	 * Reads the top activity of the most recent running task and returns true only when it is
	 * LoginActivity, which keeps repeated expiry events from stacking login screens.
	 */
	private boolean isMainActivityTop() {
	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		ComponentName cn = runningTaskInfo.get(0).topActivity;
		String currentClassname = cn.getClassName();
		if (currentClassname.equals(LoginActivity.class.getName())) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncImageLoader != null) {
			asyncImageLoader.clearCache();
		}

	}

	@Override
	protected void onIPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onIResume() {
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(mContext);
	}
}
