/*
 * Drives the step of entering an SMS verification code for a phone number received through the
 * launching intent. On creation the screen builds its views, shows the number with a fixed +86
 * prefix, and immediately asks for a code to be sent. The next button is enabled only while the
 * input is non-empty. Tapping it posts the phone number and the trimmed code as JSON and waits for
 * a plain "true" or "false" reply. A "true" reply moves on to RegisterActivity with both values.
 */
package com.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.custom.utils.DialogUtil;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;

/**
 * 发送验证码页面
 */
public class VercodeActivity extends UIActivity {

    private TextView tvTip;
    private TextView tvSend;
    private TextView tvNext;
    private EditText etVercode;

    private String phoneNum; // 用户手机号
    /**
     * Stored in a field, not a local, because the response callback in checkVercode reads it when
     * it forwards the code to RegisterActivity.
     */
    private String vercode; // 用户输入的验证码

    private void initView() {
        final FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("填写验证码");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                VercodeActivity.this.finish();
            }
        });

        tvNext = (TextView) findViewById(R.id.tv_next);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvSend = (TextView) findViewById(R.id.tv_send);
        etVercode = (EditText) findViewById(R.id.edt_vercode);
        tvSend.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // 传过来的手机号码
        phoneNum = this.getIntent().getStringExtra("phoneNumExtra");
        // The country prefix is fixed and is only shown to the user; it is not sent with the
        // request.
        final String telCode = "+86";
        // The phone number is spliced into the HTML markup as is, so a null extra is shown as the
        // text "null".
        tvTip.setText(Html.fromHtml("<font  color=\"#838d8f\">我们已经给你的手机号码</font><font  " +
                "color=\"#3c4ea0\">" + telCode + "-" + phoneNum + "</font><font  color=\"#838d8f\">发送了一条验证短信。</font>"));

        etVercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @TargetApi(21)
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The enabled state follows the raw text, so input made only of spaces still
                // enables the button even though submitVercode trims it to empty.
                AvatarLoader.setButtonEnabled(mContext, tvNext, !TextUtils.isEmpty(text));
            }
        });
    }

    /**
     * The extra key must match the one read in initView, otherwise phoneNum stays null for the
     * whole screen.
     */
    public static void start(final Context context, final String val1) {
        Intent intent = new Intent(context, VercodeActivity.class);
        intent.putExtra("phoneNumExtra", val1);
        context.startActivity(intent);
    }

    /**
     * 点击下一步按钮
     */
    private void submitVercode() {
        // The loading dialog shown here is dismissed only inside the response callback, through
        // the handler passed in on the next lines.
        DialogUtil.showLoading(mContext);
        vercode = etVercode.getText().toString().trim();
        checkVercode(this, mHandler, phoneNum, vercode);
    }

    /**
     * 点击【重新发送】按钮
     */
    private void sendVercode() {
        // The send view's clickable state acts as the guard, so a send is skipped whenever that
        // view is not clickable; the view itself is also handed to the helper.
        if (tvSend.isClickable()) {
            ApiHelper2.sendPhoneCode(mContext, mHandler, tvSend, phoneNum);
        }
    }

    /**
     * 检查验证码是否正确:
     */
    public void checkVercode(final Context context, Handler handler, String phone,
                             String code) {
        // The two keys PhoneNumber and VerifyCode form the request body, which is sent as the JSON
        // string built here.
        JSONObject jo = new JSONObject();
        try {
            jo.put("PhoneNumber", phone);
            jo.put("VerifyCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.checkRegisterVerifyCodeByPhone(jo.toString(),
                new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {

                    @Override
                    public void onResult(HttpResult httpResult) {
                    }

                    @Override
                    public void onResult(Object result) {
                        // The dialog is dismissed before the reply is inspected, so it closes
                        // whatever the reply is.
                        LoadingDialog.dismissOnHandler(handler);
                        String r = (String) result;
                        // The reply is compared after trimming, so " true\n" counts as success. A
                        // reply other than "true" or "false" only closes the dialog.
                        if ("true".equals(r.trim())) {// 成功
                            RegisterActivity.start(context, phoneNum, vercode);
                        } else if ("false".equals(r.trim())) {// 失败
                            ToastUtils.showToastWithAppContext("验证码错误，请重新输入！");
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both views were registered with this activity in initView; any other id, including ids
        // handled by super.onClick, falls through.
        switch (v.getId()) {
            case R.id.tv_next:
                submitVercode();
                break;
            case R.id.tv_send:
                sendVercode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vercode);
        initView();
        sendVercode(); // 进入【发送验证码】页面时就向手机发送一次验证码。
    }
}
