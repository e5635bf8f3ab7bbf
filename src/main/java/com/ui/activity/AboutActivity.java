/*
 * Shows the installed version name and starts a version check when this screen is created.
 * onICreate sets the layout first, because both setupTopBar and showVersion look up views in it
 * and would get null without it. It then clears the ignore-update flag through AppUpdater and only
 * afterwards calls showVersion. showVersion fills the version text and then calls
 * ApiHelper2.checkVersion with this activity and its handler.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.AppUpdater;
import com.custom.utils.AppUtils;
import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

public class AboutActivity extends UIActivity
{

    private void setupTopBar()
    {
        FcTitleTopBar line = (FcTitleTopBar) findViewById(R.id.lineTop);
        line.setTitle("关于星河");
        line.setOnLeftClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                finish();
            }
        });
    }

    /**
     * Plain startActivity launch that returns no result to the caller.
     */
    public static void start(Context context)
    {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    private void showVersion()
    {
        TextView versionText = (TextView) findViewById(R.id.tvVerName);
        // The text comes from AppUtils.getVersionName for mContext, so it shows what the installed
        // package reports.
        versionText.setText(AppUtils.getVersionName(mContext));
        ApiHelper2.checkVersion(this, mHandler, true);
    }

    @Override
    protected void onICreate(Bundle savedInstanceState)
    {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Runs before showVersion, so the flag is already reset when checkVersion is called.
        AppUpdater.setIgnoreUpdate(this, false);
        setupTopBar();
        showVersion();
    }
}
