/*
 * Lets the signed-in user replace their phone number. The user enters a new number, asks for a
 * verification code and then submits both. On success the session is logged out so the user signs
 * in again with the new number. Taps on the send and next views arrive at onClick, which routes
 * them to sendVerifyCode or resetPhone. Both re-check the number with PhoneUtils.isValidPhone
 * before any request.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.PhoneUtils;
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

/**
 * 重置手机号码页面
 */
public class PhoneResetActivity extends UIActivity {
    private TextView sendCodeButton;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;

    /**
     * Both input rows are included layouts, so their label, field and send view are found inside
     * view_account and view_vercode rather than on the activity root.
     */
    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("重置手机");
        lineTop.setOnLeftClick(new Callback() {
            public void callback(Object... params) {
                finish();
            }
        });

        View view_account = findViewById(R.id.view_account);
        TextView tv_lab = (TextView) view_account.findViewById(R.id.tv_lab);
        tv_lab.setText("新手机");
        phoneEdit = (EditText)view_account.findViewById(R.id.edt_content);
        // A plain text input type does not limit the keyboard to digits; the format is only
        // checked when a code is requested or the form is submitted.
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEdit.setHint("请输入新手机号");

        View view_vercode = findViewById(R.id.view_vercode);
        sendCodeButton = (TextView)view_vercode.findViewById(R.id.tv_send);
        verifyCodeEdit = (EditText) view_vercode.findViewById(R.id.edt_vercode);

        // The activity itself is the click listener for both views; onClick below dispatches by
        // view id.
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneResetActivity.class);
        context.startActivity(intent);
    }

    private void sendVerifyCode(){
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.phone_format));
            return;
        }
        // The code request is made only while the button is clickable. The button is also passed
        // to sendPhoneCodeV2 along with the handler.
        if (sendCodeButton.isClickable()) {
            ApiHelper2.sendPhoneCodeV2(mContext, mHandler, sendCodeButton, phone);
        }
    }

    /**
     * Checks the number first, then a non-empty code, and each failure shows a toast and stops.
     * Only then is PhoneNumber and VerifyCode posted as JSON. On success a toast is shown and
     * UserSession.logout ends the session for this activity.
     */
    private void resetPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.phone_format));
            return;
        }

        String code = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(mContext, getString(R.string.vercode_format));
            return;
        }

        JSONObject root = new JSONObject();
        try {
            root.put("PhoneNumber", phone);
            root.put("VerifyCode",code);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent.
            e.printStackTrace();
        }

        LoadingDialog.showWithMessage(mContext,false, "重置中...");
        ApiRequests.setPhoneNumber(root.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                ToastUtils.showToast(mContext, "重置手机号码成功，请重新登录");
                UserSession.logout(PhoneResetActivity.this);
            }
        }));

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the two ids of this screen are matched
        // here, and any other id falls through to default.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_send:
                sendVerifyCode();
                break;
            case R.id.tv_next:
                resetPhone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_phone);
        initViews();
    }
}
