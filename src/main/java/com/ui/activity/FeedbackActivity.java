/*
 * Collects free-text feedback and submits it from the title bar's right button. submitFeedback
 * trims the text and, if it is empty, shows a toast and sends nothing. Otherwise it posts a JSON
 * body with a single Content field; on success it shows a thank-you toast and closes the screen.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends UIActivity {

    private EditText contentEdit;

    private void initView() {
        FcTitleTopBar mTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        mTopBar.setRightTxtTitle("发布", "反馈意见");
        mTopBar.setRightTextColor(R.color.text_yellow_fc);
        // The left button only closes the screen. Nothing is sent until the right button runs
        // submitFeedback.
        mTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                FeedbackActivity.this.finish();
            }
        });
        mTopBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... args) {
                submitFeedback();
            }
        });
        contentEdit = (EditText) findViewById(R.id.edt_content);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    private void submitFeedback() {
        // Example: input of only spaces trims to an empty string and is refused with a toast,
        // while "  ok " is sent as "ok".
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mContext, "反馈建议内容不为空");
        }
        else {
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException here is only printed. The request still goes out with whatever
                // the body holds.
                jsonObject.put("Content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiRequests.submitFeedback(jsonObject.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(Object data) {
                    LoadingDialog.dismissOnHandler(mHandler);

                    ToastUtils.showToast(mContext, "提交成功，感谢您的反馈");
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onResult(HttpResult result) {
                }
            }));
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }
}
