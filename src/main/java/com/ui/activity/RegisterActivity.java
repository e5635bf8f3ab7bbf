/*
 * Collects a password, its confirmation and a real name, sends them with the phone number and
 * verification code passed in by start() to the registration API, then logs the new account
 * straight in. Each edit fires updateRegisterButton through a text watcher, so the register button
 * is enabled only while all three fields hold text. A tap on the button runs validatePasswords
 * first and calls submitRegister only if it passes. A successful registration response saves the
 * credentials and hands them to register(), whose login result decides whether MainActivity opens.
 */
package com.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.DialogUtil;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends UIActivity {
    /**
     * These views are bound in initViews and then read by the watchers, the validation and the
     * submit code.
     */
    private EditText passwordEdit;
    private EditText confirmPwdEdit;
    private EditText realNameEdit;
    private TextView registerButton;

    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("云桥网络注册");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        registerButton = (TextView) findViewById(R.id.tv_register);
        passwordEdit = (EditText) findViewById(R.id.edt_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edt_affirm_pwd);
        realNameEdit = (EditText) findViewById(R.id.et_real_name);

        // The activity is the click listener, and onClick sends R.id.tv_register to validation and
        // then to submit.
        registerButton.setOnClickListener(this);

        // All three watchers do the same job: after any change they recompute whether the button
        // should be enabled.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });

        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateRegisterButton() {
        String password = passwordEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        String realName = realNameEdit.getText().toString().trim();
        boolean enable = (!TextUtils.isEmpty(password))
                && (!TextUtils.isEmpty(confirmPwd))
                && (!TextUtils.isEmpty(realName));
        AvatarLoader.setButtonEnabled(mContext, registerButton, enable);
    }

    /**
     * Checks for an empty password, then an empty confirmation, then a mismatch, and shows one
     * toast for the first failure. It returns true only when both trimmed values are non-empty and
     * equal. Example: "abc " and "abc" both trim to "abc" and pass.
     */
    public boolean validatePasswords() {
        boolean valid = false;
        String newpwd = passwordEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(newpwd)) {
            ToastUtils.showToast(mContext, "密码不能为空");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(mContext, "确认密码不能为空");
        } else if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newpwd)
                || !confirmPwd.equals(newpwd)) {
            ToastUtils.showToast(mContext, "两次输入的密码不一致！");
        } else {
            valid = true;
        }
        return valid;
    }

    private void submitRegister() {
        DialogUtil.showLoading(mContext);
        String password = passwordEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        // These extras are written by start(). If the activity was launched without them they are
        // null, and JSONObject.put drops a key whose value is null.
        String phoneNumber = getIntent().getStringExtra("phoneNumExtra");
        String verCode = getIntent().getStringExtra("vercodeExtra");

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("PhoneNumber", phoneNumber);
            jsonobj.put("Password", password);
            jsonobj.put("VerifyCode", verCode);
            jsonobj.put("RealName", realName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.showWithMessage(mContext, false, "注册中...");
        // Only the Object overload of the listener acts on the response. The HttpResult overload
        // is left empty.
        ApiRequests.register(jsonobj.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object t) {
                LoadingDialog.dismissOnHandler(mHandler);
                ApiHelper2.reportProfileSignIn(phoneNumber);
                // The phone number and the trimmed password are stored first, then reused by
                // register() to log in right away.
                UserSession.saveLoginInfo(phoneNumber, password);
                register(phoneNumber, password);

            }
        }));
    }

    /**
     * Logs in right after registration. Only onSuccess opens the main screen and closes this one.
     * Every other outcome, including an account with no enterprise, calls UserSession.logout.
     */
    private void register(final String account, final String password) {
        //注册成功，直接登录
        JSONObject jsonObject = ApiHelper2.buildLoginParams(account, password);
        ApiHelper2.login(mContext, mHandler, jsonObject.toString(),
                new ApiHelper2.LoginCallback() {

                    @Override
                    public void onSuccess() {
                        MainActivity.start(mContext);
                        finish();
                    }

                    @Override
                    public void onNoEnterprise() {
                        UserSession.logout(RegisterActivity.this);
                    }

                    @Override
                    public void onFailed() {
                        UserSession.logout(RegisterActivity.this);
                    }

                    @Override
                    public void onException() {
                        UserSession.logout(RegisterActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register://注册
                if (validatePasswords()) {
                    submitRegister();
                }
                break;

        }
    }

    /**
     * The extra keys written here must match the ones submitRegister reads back, or the request
     * goes out without phone number and code.
     */
    public static void start(Context context, String phoneNum, String verCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("phoneNumExtra", phoneNum);
        intent.putExtra("vercodeExtra", verCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views must be bound before any watcher or click can reach updateRegisterButton or
        // submitRegister.
        initViews();
    }
}
