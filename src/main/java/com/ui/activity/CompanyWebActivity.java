/*
 * Screen for a company website whose shown behavior is a top bar carrying the website title, with
 * the left button finishing the activity; start opens it without extras.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.evtetia.bizim.R;

import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

/**
 * 企业网站界面
 */
public class CompanyWebActivity extends UIActivity {

    /**
     * 打开界面
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CompanyWebActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        FcTitleTopBar titleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        titleTopBar.setTitle("公司网站");
        titleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objs) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews looks up the top bar by
        // id.
        setContentView(R.layout.activity_company_web);
        initViews();
    }
}
