/*
 * Builds the settings menu and sends each row to its own screen, with logout placed behind a
 * confirmation dialog. initViews fills six rows that share the same child ids, setting each row's
 * tv_name text and img_icon image. It makes the activity the click listener for those rows and for
 * the logout button, and onClick maps each view id to the matching start call.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.ui.Callback;
import com.ui.ConfirmDialog;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

/**
 * 设置页面
 */
public class SettingActivity extends UIActivity {

    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("设置");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        // Each row holds its own tv_name and img_icon, so they are looked up within that row view,
        // since the same ids occur in all six rows.
        View mView = findViewById(R.id.view_account);
        ((TextView) mView.findViewById(R.id.tv_name)).setText("账号管理");
        ((ImageView) mView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_zhanghao);
        mView.setOnClickListener(this);

        View mView1 = findViewById(R.id.view_new_notice);
        ((TextView) mView1.findViewById(R.id.tv_name)).setText("新消息通知");
        ((ImageView) mView1.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_dongtai);
        mView1.setOnClickListener(this);

        View mView2 = findViewById(R.id.view_general);
        ((TextView) mView2.findViewById(R.id.tv_name)).setText("通用");
        ((ImageView) mView2.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_gongsidt);
        mView2.setOnClickListener(this);

        View mView3 = findViewById(R.id.view_private);
        ((TextView) mView3.findViewById(R.id.tv_name)).setText("隐私");
        ((ImageView) mView3.findViewById(R.id.img_icon)).setImageResource(R.mipmap.privacy_yinsi);
        mView3.setOnClickListener(this);

        View mView4 = findViewById(R.id.view_feedback);
        ((TextView) mView4.findViewById(R.id.tv_name)).setText("反馈意见");
        ((ImageView) mView4.findViewById(R.id.img_icon)).setImageResource(R.mipmap.privacy_fankui);
        mView4.setOnClickListener(this);

        View mView5 = findViewById(R.id.view_about);
        ((TextView) mView5.findViewById(R.id.tv_name)).setText("关于云桥");
        ((ImageView) mView5.findViewById(R.id.img_icon)).setImageResource(R.mipmap.privacy_guanyu);
        mView5.setOnClickListener(this);

        findViewById(R.id.tv_logout).setOnClickListener(this);

    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logout happens only when the user confirms; dismissing the dialog leaves the session as it
     * is.
     */
    private void showLogoutDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setMessage("您确定退出登录吗？");
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                UserSession.logout(SettingActivity.this);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        // This onClick does not call super.onClick, so every tap on these views is handled by this
        // switch alone.
        switch (v.getId()) {
            case R.id.view_account:
                AccountsActivity.start(mContext);
                break;
            case R.id.view_new_notice:
                NewsNoticeActivity.start(mContext);
                break;
            case R.id.view_general:
                GeneralActivity.start(mContext);
                break;
            case R.id.view_private:
                PrivateSettingActivity.start(mContext);
                break;
            case R.id.view_feedback:
                FeedbackActivity.start(mContext);
                break;
            case R.id.view_about:
                AboutActivity.start(mContext);
                break;
            // Logout goes through the confirmation dialog rather than acting at once.
            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }


    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }
}
