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
import com.ui.Callback;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

/**
 * 登录页面：手机号和密码登录服务器，再登录云信
 */
public class LoginActivity extends UIActivity {
	private EditText phoneEdit;
	private EditText passwordEdit;

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		topBar.setTitle("登录");
		topBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... p) {
				finish();
			}
		});

		View phoneView = findViewById(R.id.view_account);
		((TextView) phoneView.findViewById(R.id.tv_lab)).setText("手机号");
		phoneEdit = (EditText) phoneView.findViewById(R.id.edt_content);
		phoneEdit.setHint("请输入手机号");
		phoneEdit.setText(UserSession.getAccount());

		View pwdView = findViewById(R.id.view_pwd);
		((TextView) pwdView.findViewById(R.id.tv_lab)).setText("密码");
		passwordEdit = (EditText) pwdView.findViewById(R.id.edt_content);
		passwordEdit.setHint("请输入密码");
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	private void login() {
		final String phone = phoneEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(mContext, getString(R.string.phone_null));
			return;
		}
		if (!PhoneUtils.isValidPhone(phone)) {
			ToastUtils.showToast(mContext, getString(R.string.phone_format));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_null));
			return;
		}
		UserSession.saveLoginInfo(phone, password);
		ApiHelper2.login(mContext, mHandler, ApiHelper2.buildLoginParams(phone, password).toString(),
				new ApiHelper2.LoginCallback() {
					@Override
					public void onSuccess() {
						MainActivity.start(mContext);
						finish();
					}

					@Override
					public void onNoEnterprise() {
					}

					@Override
					public void onFailed() {
					}

					@Override
					public void onException() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(mContext, PhoneActivity.class));
			break;
		case R.id.tv_forget:
			PwdResetActivity.start(mContext);
			break;
		}
	}
}
