/*
 * Lets the user create a friend group: the left title action closes the screen and the right one
 * calls submit. submit checks the trimmed name and builds a JSON body with the current user's id,
 * the name and the notes. It sends that body through ApiRequests with a ResultDispatcher bound to
 * mHandler. On success the loading dialog is dismissed, a toast is shown, RESULT_OK is set and the
 * screen closes, so the caller knows to refresh.
 */
package com.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddActivity extends UIActivity {
	private EditText nameEdit;
	private EditText notesEdit;

	private void initViews() {
		FcTitleTopBar titleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleTopBar.setRightTxtTitle("提交", "创建分组");
		titleTopBar.setRightTextColor(R.color.text_yellow_fc);
		titleTopBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... params) {
				finish();
			}
		});
		titleTopBar.setOnRightClick(new Callback() {
			@Override
			public void callback(Object... params) {
				submit();
			}
		});

		nameEdit = (EditText) findViewById(R.id.edt_name);
		notesEdit = (EditText) findViewById(R.id.edt_notes);
	}

	private void submit() {
		String name = nameEdit.getText().toString().trim();
		// An empty or whitespace-only name stops here with a toast and sends no request; notes are
		// not trimmed and may be empty.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(mContext, "分组名字不为空");
			return;
		}

		String notes = notesEdit.getText().toString();

		JSONObject object = new JSONObject();
		try {
			object.put("MeId", UserSession.getMeId());
			object.put("Name", name);
			object.put("Notes", notes);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This loading dialog is dismissed only in the Object-result callback below.
		LoadingDialog.showWithMessage(mContext, false, "创建分组中...");
		ApiRequests.createFriendGroup(object.toString(),
				new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
					@Override
					public void onResult(Object object) {
						LoadingDialog.dismissOnHandler(mHandler);
						ToastUtils.showToast(mContext, "创建分组成功");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onResult(HttpResult httpResult) {
					}
				}));
	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_group_add);
		initViews();
	}
}
