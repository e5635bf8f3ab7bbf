/*
 * Shows a recommend-to-friends page with four share entries, each bound to an icon and label and
 * routed to this activity's onClick. A tap calls share(), which creates one ShareDialog and one
 * ShareInfo the first time and reuses them afterwards. The tap then calls the shareWithParams
 * variant that matches the entry. The two entries bound to the WeChat labels first check
 * isWeChatInstalled and only show a toast when it returns false.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cc.evtetia.bizim.R;

import com.custom.bean.ShareInfo;
import com.custom.utils.AppUtils;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.ShareDialog;
import com.ui.widget.FcTitleTopBar;

public class MobShareActivity extends UIActivity {

    /**
     * Built from ApiHelper2.buildShareInfo on the first share and reused for every later tap in
     * this activity instance.
     */
    private ShareInfo shareInfo;
    private ShareDialog shareDialog;

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("推荐给朋友");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        // Each bindEntryView call passes an empty second text and false for the final flag. Clicks
        // reach this activity's onClick.
        View viewWechat = findViewById(R.id.view_wechat);
        AvatarLoader.bindEntryView(viewWechat, R.mipmap.share_logo_wechat, "微信", "", false);
        viewWechat.setOnClickListener(this);
        View viewWechatMoments = findViewById(R.id.view_wechat_moments);
        AvatarLoader.bindEntryView(viewWechatMoments, R.mipmap.share_logo_wechatmoments, "微信朋友圈", "", false);
        viewWechatMoments.setOnClickListener(this);
        View viewQQ = findViewById(R.id.view_qq);
        AvatarLoader.bindEntryView(viewQQ, R.mipmap.share_logo_qq, "QQ", "", false);
        viewQQ.setOnClickListener(this);
        View viewQQSpace = findViewById(R.id.view_qq_space);
        AvatarLoader.bindEntryView(viewQQSpace, R.mipmap.share_logo_qzone, "QQ空间", "", false);
        viewQQSpace.setOnClickListener(this);

        ImageView imgQrcode = (ImageView) findViewById(R.id.img_qrcode);

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MobShareActivity.class));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_mob_share);
        initViews();
    }

    /**
     * Must run before any shareWithParams call, since those calls dereference shareDialog and
     * shareInfo, which begin as null. The progress toast appears on every tap, even when both
     * objects already exist.
     */
    private void share() {
        ToastUtils.showToast(mContext,"分享中...");
        if(shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
        }
        if(shareInfo == null) {
            shareInfo = ApiHelper2.buildShareInfo(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.view_wechat:
                // Only the two WeChat entries run the install check. The QQ and QQ-space entries
                // go straight to share().
                if (!AppUtils.isWeChatInstalled(mContext)) {
                    ToastUtils.showToast(mContext,"您尚未安装微信");
                } else {
                    share();
                    shareDialog.shareWithParamsOne(shareInfo);
                }
                break;
            case R.id.view_wechat_moments:
                if (!AppUtils.isWeChatInstalled(mContext)) {
                    ToastUtils.showToast(mContext,"您尚未安装微信");
                } else {
                    share();
                    shareDialog.shareWithParamsTwo(shareInfo);
                }
                break;
            case R.id.view_qq:
                share();
                shareDialog.shareWithParamsThree(shareInfo);
                break;
            case R.id.view_qq_space:
                share();
                shareDialog.shareWithParamsFour(shareInfo);
                break;
        }
    }
}
