/*
 * Template base activity: it owns the lifecycle overrides and forwards create, resume and pause to
 * abstract onICreate, onIResume and onIPause, so subclasses do their setup inside those hooks. It
 * keeps a context reference and a main-looper SafeHandler, registers with ExitApplication on
 * create, and on destroy tears down the handler and unregisters.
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
import com.ui.SafeHandler;

public abstract class IBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected boolean isNoThemeStyle;
	
	protected SafeHandler mHandler;  
	protected Context mContext;

	protected abstract void onICreate(Bundle savedInstanceState);
	protected abstract void onIResume();
	protected abstract void onIPause();
	
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {        

        super.onCreate(savedInstanceState);
        mContext = this;
        mHandler = new SafeHandler(getMainLooper());
        ExitApplication.getInstance().addActivity(this);
        
        // onICreate runs after mContext and mHandler are set, so subclasses may use both; the
        // action bar is hidden only after it returns.
        onICreate(savedInstanceState);
        
        try{
        	ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }catch(Exception e){
        	
        }
    }

    @Override
    protected void onDestroy() {
    	mHandler.destroy();  
    	ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        onIPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onIResume();
    }
    
    // set status bar toolbar to gray
    public void setGrayStatusBar(){
    	if (AppUtils.isAtLeastApi21()) {
    		this.setTheme(R.style.My50AppTheme);
    	} else if(AppUtils.isAtLeastApi19()){
    		this.setTheme(R.style.My44AppTheme);
    	}
    }
}
