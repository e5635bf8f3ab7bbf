/*
 * Collects a verification code and returns it to the calling activity. start opens this screen for
 * a result, storing a selected position under "position_extra". submitCode rejects an empty
 * trimmed code with a toast; otherwise it echoes that position back with the code under
 * "code_extra" and finishes with RESULT_OK.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

/**
 * 填写验证码页面
 */
public class EntJoinActivity extends UIActivity {
    private EditText codeInput;

    private void initViews() {
        FcTitleTopBar title = (FcTitleTopBar) findViewById(R.id.lineTop);
        title.setTitle("填写验证码");
        title.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        codeInput = (EditText) this.findViewById(R.id.edt_code);
        this.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
    }

    /**
     * selPos is stored only so it can be echoed back in the result; this screen does not use it
     * for anything else.
     */
    public static void start(Activity activity, int requestCode, int selPos) {
        Intent intent = new Intent(activity, EntJoinActivity.class);
        intent.putExtra("position_extra", selPos);
        activity.startActivityForResult(intent, requestCode);
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(mContext, "验证码不为空");
        } else {
            Intent intent = new Intent();
            // Falls back to 0 if the caller gave no position.
            intent.putExtra("position_extra", getIntent().getIntExtra("position_extra", 0));
            intent.putExtra("code_extra", code);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_join_ent);
        initViews();
    }
}
