/*
 * Handles sign-up with phone, verification code, password, real name and an agreement toggle. The
 * send-code button validates the phone and asks ApiHelper2.sendPhoneCode for a code. The register
 * button runs checkInput, then submitRegister, which posts a JSON body through
 * ApiRequests.register. When that result arrives, the credentials are saved and doRegister logs in
 * with them, opening MainActivity on success.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.DialogUtil;
import com.custom.utils.PhoneUtils;
import com.custom.utils.TimeUtils;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterActivity extends UIActivity {

    private EditText phoneEdit;
    private EditText verCodeEdit;
    private EditText passwordEdit;
    private EditText nameEdit;
    private TextView registerButton;
    private TextView sendCodeButton;
    private ImageView agreeImage;

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("示例应用注册");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        verCodeEdit = (EditText) findViewById(R.id.edt_vercode);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        registerButton = (TextView) findViewById(R.id.tv_register);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_vercode);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // The agreement starts selected with the matching icon. checkInput reads the selected
        // flag, not the icon.
        agreeImage = (ImageView) findViewById(R.id.img_agree);
        agreeImage.setSelected(true);
        agreeImage.setBackgroundResource(R.mipmap.icon_xuanze);
        agreeImage.setOnClickListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewRegisterActivity.class));
    }

    /**
     * Every outcome other than onSuccess, including onNoEnterprise, goes to
     * UserSession.logout.
     */
    private void doRegister(String phoneNumber, String password) {
        // Logs in with the same phone and password that were just registered.
        JSONObject jsonObject = ApiHelper2.buildLoginParams(phoneNumber, password);
        ApiHelper2.login(mContext, mHandler, jsonObject.toString(), new ApiHelper2.LoginCallback() {
            @Override
            public void onSuccess() {
                // On success the main screen opens and the registration screen closes, so Back
                // does not return to it.
                MainActivity.start(mContext);
                finish();
            }

            @Override
            public void onNoEnterprise() {
                UserSession.logout(NewRegisterActivity.this);
            }

            @Override
            public void onFailed() {
                UserSession.logout(NewRegisterActivity.this);
            }

            @Override
            public void onException() {
                UserSession.logout(NewRegisterActivity.this);
            }
        });
    }

    private void sendVerifyCode() {
        // A request is sent only while the button is clickable. The button itself is passed to
        // sendPhoneCode along with the trimmed phone.
        if (sendCodeButton.isClickable()) {
            ApiHelper2.sendPhoneCode(mContext, mHandler, sendCodeButton,
                    phoneEdit.getText().toString().trim());
        }
    }

    /**
     * The agreement, phone and code are checked in this order, so only the first failure is
     * reported. Phone format is not checked on this path.
     */
    private void checkInput() {
        if (!agreeImage.isSelected()) {
            ToastUtils.showToast(mContext, "请先同意协议");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast(mContext, "手机号码不能为空");
        } else if (TextUtils.isEmpty(verCodeEdit.getText().toString().trim())) {
            ToastUtils.showToast(mContext, "验证码不能为空");
        } else {
            submitRegister();
        }
    }

    private void submitRegister() {
        // Values are captured as final locals for the result callback. The checks run in order: an
        // empty password, a password failing TimeUtils.isValidPassword, then an empty name. Each
        // failure shows one toast and sends nothing.
        final String password = passwordEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String verCode = verCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(mContext, getString(R.string.pwd_null));
        } else {
            if (!TimeUtils.isValidPassword(password)) {
                ToastUtils.showToast(mContext, getString(R.string.pwd_format));
            } else {
                String realName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showToast(mContext, "姓名不能为空");
                    return;
                }

                DialogUtil.showLoading(mContext);

                // Keys sent are PhoneNumber, Password, VerifyCode and RealName. A JSONException is
                // only printed, and the request still goes out with whatever fields were added.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("PhoneNumber", phone);
                    jsonObject.put("Password", password);
                    jsonObject.put("VerifyCode",verCode);
                    jsonObject.put("RealName",realName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                LoadingDialog.showWithMessage(mContext, false, "注册中...");
                ApiRequests.register(jsonObject.toString(),
                        new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                            @Override
                            public void onResult(HttpResult result) {

                            }

                            @Override
                            public void onResult(Object obj) {
                                LoadingDialog.dismissOnHandler(mHandler);
                                ApiHelper2.reportProfileSignIn(phone);
                                UserSession.saveLoginInfo(phone, password);
                                doRegister(phone, password);
                            }
                        }));
            }
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_register:
                checkInput();
                break;

            case R.id.tv_send_vercode:
                // Example: an empty phone shows phone_null. A non-empty but invalid value such as
                // "123" shows phone_format. Only a phone that passes PhoneUtils.isValidPhone
                // reaches sendVerifyCode.
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum) || !PhoneUtils.isValidPhone(phoneNum)) {
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.showToast(mContext, getString(R.string.phone_null));
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.phone_format));
                    }
                } else {
                    sendVerifyCode();
                }
                break;


            // Flips the icon and the selected flag together. Registration needs it selected.
            case R.id.img_agree:
                boolean isAgreed = agreeImage.isSelected();
                if (isAgreed) {
                    agreeImage.setBackgroundResource(R.mipmap.icon_weixuanze);
                } else {
                    agreeImage.setBackgroundResource(R.mipmap.icon_xuanze);
                }
                agreeImage.setSelected(!isAgreed);
                break;
        }
    }


    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        initViews();
    }

}
