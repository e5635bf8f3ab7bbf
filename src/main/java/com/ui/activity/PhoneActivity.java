/*
 * Collects a phone number before code verification. Next is enabled only while the field is
 * non-empty. On click it hides the keyboard, requires the agreement toggle to be on and the number
 * to pass PhoneUtils.isValidPhone, and then opens VercodeActivity with the trimmed number. The
 * agreement image's selected state serves as the agreement flag, and its background is swapped on
 * each toggle to match.
 */
package com.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.activity.UWebActivity;
import com.custom.utils.DialogUtil;
import com.custom.utils.PhoneUtils;
import com.custom.utils.ToastUtils;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

/**
 * 输入手机号码，验证是否合法
 */
public class PhoneActivity extends UIActivity {

    private EditText phoneEdit;
    private TextView nextButton;
    private ImageView agreeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        initView();
    }

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("验证手机号码");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        nextButton = (TextView) findViewById(R.id.tv_next);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        agreeImage = (ImageView) findViewById(R.id.img_agree);

        findViewById(R.id.tv_agreement).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Agreement starts accepted. The selected state and the background must be set together,
        // because submitPhone reads isSelected while the user sees only the background.
        agreeImage.setSelected(true);

        agreeImage.setBackgroundResource(R.mipmap.icon_xuanze);
        agreeImage.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Only emptiness gates the button; the format is checked on click. A short number,
                // for example, enables Next but is then rejected with the phone_format toast.
                AvatarLoader.setButtonEnabled(mContext, nextButton, !TextUtils.isEmpty(s));
            }
        });

    }

    private void submitPhone() {
        DialogUtil.hideSoftInput(mContext);
        String phone = phoneEdit.getText().toString().trim();
        // Agreement is checked before format, so when both fail only the agreement toast appears.
        if (!agreeImage.isSelected()) {
            ToastUtils.showToast(mContext, "请先同意协议");
            return;
        }

        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.phone_format));
            return;
        }

        VercodeActivity.start(mContext, phone);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then handles this screen's three ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                submitPhone();
                break;
            case R.id.img_agree:
                // The background is picked from the state before the flip: a selected image gets
                // the unselected icon, and then the state is inverted.
                boolean isSelected = agreeImage.isSelected();
                if (isSelected) {
                    agreeImage.setBackgroundResource(R.mipmap.icon_weixuanze);
                } else {
                    agreeImage.setBackgroundResource(R.mipmap.icon_xuanze);
                }

                agreeImage.setSelected(!isSelected);
                break;
            case R.id.tv_agreement:
                // Opens the terms page in UWebActivity.
                UWebActivity.start(mContext, "https://www.app.example/support/terms/");
                break;
        }
    }
}
