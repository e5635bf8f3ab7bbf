/*
 * Shows the signed-in user's own QR card: the portrait, name and intro from the session, and a QR
 * code built from the employee record. onCreate creates the image loader and finds the views
 * before loadUserInfo uses them. The QR text comes from QrUserCodec and EncodingHandler draws it
 * into a bitmap kept in qrBitmap, which onDestroy recycles.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.AppLog;
import com.google.zxing.WriterException;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.QrUserCodec;
import com.ui.UserSession;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.ImageManager;
import com.ui.widget.FcTitleTopBar;
import com.zxing.encoding.EncodingHandler;

/**
 * 我的二维码
 */
public class QrMineActivity extends UIActivity {
    ImageView qrImageView;

    /**
     * Held so onDestroy can recycle it; it stays null if no QR was drawn.
     */
    private Bitmap qrBitmap;

    private void initViews() {
        // 顶部view
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);

        topBar.setTitle("我的二维码");

        topBar.setOnLeftClick(new Callback() {

            @Override
            public void callback(Object... p) {
                finish();
            }

        });
        qrImageView = (ImageView) findViewById(R.id.img_qrcode);
    }

    /**
     * 打开我的二维码页面
     *
     * @param context
     */
    public static void start(Context context) {
        Intent i = new Intent(context, QrMineActivity.class);
        context.startActivity(i);
    }

    private void generateQrCode(EmployeeDto employee, ImageView qrImageView) {

        try {

            String str = QrUserCodec.encodeUserQr(employee);
            AppLog.logTest("userStr:" + str);
            // An empty encoding leaves the image view blank.
            if (!TextUtils.isEmpty(str)) {

                // The size is 244 dp converted to pixels for this screen.
                qrBitmap = EncodingHandler.createQRCode(str,
                        ScreenUtil.dip2px(244));

                qrImageView.setImageBitmap(qrBitmap);
            }

        } catch (WriterException e) {
            // Encoding errors are only logged, and the image view stays empty.
            e.printStackTrace();
        }

    }

    /**
     * 加载个人信息
     */
    private void loadUserInfo() {

        MemberV1_1Dto memberDto = UserSession.getMember();
        ImageView imgHead = (ImageView) findViewById(R.id.img_head);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvPos_comp = (TextView) findViewById(R.id.tv_intro);

        // The portrait is loaded only when a URL is set.
        if (!TextUtils.isEmpty(memberDto.PortraitUrl))
            asyncImageLoader.display(imgHead, memberDto.PortraitUrl, asyncImageLoader, mContext);

        EmployeeDto empDto = UserSession.getEmployee();
        // Without an employee record, the name, intro and QR code are all left unset.
        if (empDto!=null) {
            AvatarLoader.setEmployeeInfo(empDto, tvName, tvPos_comp);
            generateQrCode(empDto, qrImageView);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_mine);

        // Created before loadUserInfo, which displays the portrait through it.
        asyncImageLoader = ImageManager
                .createLoader(mContext);
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory; it is skipped when no code was generated.
        if (qrBitmap != null)
            qrBitmap.recycle();
    }
}
