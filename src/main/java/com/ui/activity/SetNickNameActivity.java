/*
 * Lets the user set a real name and submit it to the server. The OK button goes through onClick to
 * submitRealName, which refuses a blank name with a toast. Otherwise it sends a JSON body holding
 * RealName through ApiHelper2.fetchData, and the result listener dismisses the loading dialog,
 * confirms with a toast and closes the screen.
 */
package com.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends UIActivity{
    private EditText nameEdit;
    private TextView okButton;


    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("设置真实姓名");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.edt_content);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);

    }

    private void submitRealName(){
        // The name is trimmed first, so spaces alone count as empty and nothing is sent.
        String realName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(mContext, "真实姓名不能为空");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("RealName", realName);
            } catch (JSONException e) {
                // A failed put only logs the trace, and the request is still sent.
                e.printStackTrace();
            }
            ApiHelper2.fetchData(mContext, mHandler, json.toString(), new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult result) {

                }

                @Override
                public void onResult(Object t) {
                    // Only the Object overload reacts to the response; the HttpResult overload is
                    // empty.
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "设置真实姓名成功");
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                submitRealName();
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        initViews();
    }
}
