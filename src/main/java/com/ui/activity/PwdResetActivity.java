/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then types
 * a new password twice and submits. Clicks on the send and next views go to onClick, which calls
 * sendVerifyCode or submitReset, and both read the trimmed phone number and check its format
 * first. submitReset sends the four fields as JSON behind a non-cancelable progress dialog and
 * closes the screen on success.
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
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;
import com.ui.ApiHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class PwdResetActivity extends UIActivity {
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private TextView sendCodeView;

	private void initViews() {
		// 顶部view
		FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);

		topBar.setTitle("重置密码");

        topBar.setOnLeftClick(new Callback() {

            @Override
            public void callback(Object... p) {
                finish();
            }

        });

		// 账号
		View phoneView = findViewById(R.id.view_account);
		TextView labPhoneTxt = (TextView) phoneView
				.findViewById(R.id.tv_lab);
		labPhoneTxt.setText("手机号");
		phoneEdit = (EditText) phoneView.findViewById(R.id.edt_content);
		phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		phoneEdit.setHint("手机号");

		// 验证码
		View verifyCodeView = findViewById(R.id.view_vercode);
		sendCodeView = (TextView) verifyCodeView.findViewById(R.id.tv_send);
		verifyCodeEdit = (EditText) verifyCodeView
				.findViewById(R.id.edt_vercode);
		// Both clickable views route to onClick.
		sendCodeView.setOnClickListener(this);
		
		// 密码
		View pwdView = findViewById(R.id.view_pwd);
		TextView labPwdTxt = (TextView) pwdView
				.findViewById(R.id.tv_lab);
		labPwdTxt.setText("密码");
		passwordEdit = (EditText) pwdView.findViewById(R.id.edt_content);
		
		// 确认密码
		View confirmView = findViewById(R.id.view_pwd_confirm);
		TextView labConfirmTxt = (TextView) confirmView
				.findViewById(R.id.tv_lab);
		labConfirmTxt.setText("确认密码");
		confirmPasswordEdit = (EditText) confirmView.findViewById(R.id.edt_content);
		confirmPasswordEdit.setHint("请输入确认密码");

		// 下一步
		findViewById(R.id.tv_next).setOnClickListener(this);
	}

	/**
	 * 打开重置密码页面
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent i = new Intent(context, PwdResetActivity.class);
		context.startActivity(i);
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		String account = phoneEdit.getText().toString().trim();
		// 检查账号信息是否合法
		if (!PhoneUtils.isValidPhone(account)) {
			ToastUtils
					.showToast(mContext, getString(R.string.phone_format));
			return;
		}
		
		// Nothing is sent while the send view is not clickable; ApiHelper2 receives that view
		// along with the number.
		if (!sendCodeView.isClickable())
			return;

		ApiHelper2.sendPhoneCodeQuery(mContext, mHandler, sendCodeView, account);
	}
	
	/**
	 * 提交重置
	 */
	private void submitReset() {
		// 账号
		String account = phoneEdit.getText().toString().trim();
		// 检查账号信息是否合法
		if (!PhoneUtils.isValidPhone(account)) {
			ToastUtils
					.showToast(mContext, getString(R.string.phone_format));
			return;
		}
		// 验证码
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		// The remaining checks stop at the first failure. The code, password and confirmation must
		// be non-empty, then the two passwords must match after trimming, so "abc " and "abc"
		// count as equal.
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToast(mContext, getString(R.string.vercode_format));
			return;
		}
		// 密码
		String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(mContext, "密码不能为空");
			return;
		}

		// 再次输入密码
		String confirmPwd = confirmPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPwd)) {
			ToastUtils.showToast(mContext, "确认密码不能为空");
			return;
		}
		if (!password.equals(confirmPwd)) {
			ToastUtils.showToast(mContext, "2次密码不一致");
			return;
		}
		
		JSONObject resetObj = new JSONObject();
		try {
			// Both passwords are sent, not just the new one.
			resetObj.put("Account", account);
			resetObj.put("VerifyCode", verifyCode);
			resetObj.put("NewPassword", password);
			resetObj.put("ConfirmPassword", confirmPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Shown only after every check passes, so a failed check never leaves the dialog open.
		LoadingDialog.showWithMessage(mContext, false,
				"重置中...");

		ApiRequests.resetPassword(resetObj.toString(),
				new ResultDispatcher(mHandler,
						new ResultDispatcher.ResultListener() {

							@Override
							public void onResult(HttpResult hr) {
							}

							@Override
							public void onResult(Object target) {
								// On success the user is told to log in again and the screen
								// closes.
								ToastUtils.showToast(mContext, "重置密码成功，请重新登录");
								finish();
							}

						}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_send:
			this.sendVerifyCode();
			break;
		case R.id.tv_next:
			this.submitReset();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_pwd);

		initViews();
	}

}
