/*
 * Shows the authentication screen under a titled top bar whose back action finishes the activity,
 * and routes the btn_dredge click to onClick.
 */
package com.ui.activity;

import android.os.Bundle;
import android.view.View;

import cc.evtetia.bizim.R;

import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

public class AuthenticationActivity extends UIActivity {
    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_authemtication);
        initViews();
    }

    private void initViews() {

        FcTitleTopBar fcTitleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        fcTitleTopBar.setTitle("云桥认证");
        fcTitleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objs) {
                finish();
            }
        });
        // The activity itself is the listener, and its onClick passes the view to super and has no
        // cases of its own.
        findViewById(R.id.btn_dredge).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
