/*
 * Shows a business scope text, passed in by start under the extra content_Extra, in one TextView
 * below a title bar whose back button closes the screen.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

public class BusinessScopeActivity extends UIActivity {

    private String content;

    private TextView contentView;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_business_scope);

        content = getIntent().getStringExtra("content_Extra");

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("经营范围");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                BusinessScopeActivity.this.finish();
            }
        });

        contentView = (TextView) findViewById(R.id.tv_content);
        // A null or empty extra leaves the TextView with whatever text the layout gives it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }


    public static void start(Context context, String content) {
        Intent starter = new Intent(context, BusinessScopeActivity.class);
        starter.putExtra("content_Extra", content);
        context.startActivity(starter);
    }
}
