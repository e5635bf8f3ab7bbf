/*
 * Common base for activities: before the framework onCreate it may apply a status-bar theme chosen
 * by AppConfig.appType, then it stores the context, creates a main-looper SafeHandler that
 * onDestroy tears down, registers the activity with ExitApplication and hides the support action
 * bar. Resume and pause report page start and end, plus session timing, to Umeng's MobclickAgent
 * under the concrete class name. Subclasses inherit an empty onClick to override.
 */
package com.custom.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.custom.lib.R;
import com.custom.utils.AppUtils;
import com.custom.utils.ExitApplication;
import com.ui.AppConfig;
import com.ui.SafeHandler;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected SafeHandler handler;
    protected Context activityContext;

    /**
     * API 21 and up gets My50AppTheme, API 19–20 gets My44AppTheme, and older versions keep the
     * manifest theme.
     */
    private void applyStatusBarTheme() {
    	if (AppUtils.isAtLeastApi21()) {
    		this.setTheme(R.style.My50AppTheme);
    	} else if(AppUtils.isAtLeastApi19()){
    		this.setTheme(R.style.My44AppTheme);
    	}
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window picks it up; only FC_CIRCLE
        // applies it.
        switch (AppConfig.appType) {
            case TJ_QZL:
                break;
            case FC_CIRCLE:
            	applyStatusBarTheme();
                break;
            default : break;
        }
        
        super.onCreate(savedInstanceState);
        activityContext = this;
        handler = new SafeHandler(getMainLooper());
        ExitApplication.getInstance().addActivity(this);
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        handler.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(activityContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(activityContext);
    }

}
