package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bean.MyShareParams;
import com.custom.bean.ShareComponent;
import com.custom.bean.ShareInfo;
import com.custom.utils.AppContext;
import com.custom.utils.ShareUtils;
import com.custom.utils.ToastUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import cc.evtetia.bizim.R;

/**
 * Shares a ShareInfo to WeChat, WeChat Moments, QQ or QQ Zone through ShareSDK. As a bottom
 * panel (setShareInfo, show) the user picks the platform; shareWithParamsOne..Four share to one
 * platform at once. The outcome is shown as a toast.
 */
public class ShareDialog extends Dialog {

    private final Context context;
    private final Handler handler = AppContext.createMainHandler();
    private ShareInfo shareInfo;

    public ShareDialog(final Context context) {
        super(context, R.style.dialog_20);
        this.context = context;
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        LinearLayout platforms = (LinearLayout) findViewById(R.id.ll_platforms);
        for (final ShareComponent component : ShareUtils.buildShareComponents(context)) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(component.icon);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(component.appName);
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    share(ShareUtils.buildShareParams(shareInfo, component.typeName));
                }
            });
            platforms.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void shareWithParamsOne(ShareInfo info) {
        share(ShareUtils.buildWechatParams(info));
    }

    public void shareWithParamsTwo(ShareInfo info) {
        share(ShareUtils.buildWechatMomentsParams(info));
    }

    public void shareWithParamsThree(ShareInfo info) {
        share(ShareUtils.buildQqParams(info));
    }

    public void shareWithParamsFour(ShareInfo info) {
        share(ShareUtils.buildQzoneParams(info));
    }

    private void share(MyShareParams params) {
        Platform platform = ShareSDK.getPlatform(params.platform);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                ToastUtils.showToastOnHandler(context, "分享成功", handler);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                ToastUtils.showToastOnHandler(context, "分享失败", handler);
            }

            @Override
            public void onCancel(Platform p, int action) {
                ToastUtils.showToastOnHandler(context, "取消分享", handler);
            }
        });
        platform.share(params.paramsToShare);
    }
}
