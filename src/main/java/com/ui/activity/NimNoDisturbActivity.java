package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

/**
 * 免打扰：开关和起止时间（HH:mm），结果交回调用页面
 */
public class NimNoDisturbActivity extends UIActivity {
    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";
    private CheckBox switchBox;
    private EditText startEdit;
    private EditText endEdit;

    public static void startForResult(Activity activity, StatusBarNotificationConfig config, String currentText, int requestCode) {
        Intent intent = new Intent(activity, NimNoDisturbActivity.class);
        if (config != null) {
            intent.putExtra(EXTRA_ISCHECKED, config.downTimeToggle);
            intent.putExtra(EXTRA_START_TIME, config.downTimeBegin);
            intent.putExtra(EXTRA_END_TIME, config.downTimeEnd);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_no_disturb);
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("免打扰");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... p) {
                finish();
            }
        });
        switchBox = (CheckBox) findViewById(R.id.cb_switch);
        startEdit = (EditText) findViewById(R.id.edt_start);
        endEdit = (EditText) findViewById(R.id.edt_end);
        switchBox.setChecked(getIntent().getBooleanExtra(EXTRA_ISCHECKED, false));
        String start = getIntent().getStringExtra(EXTRA_START_TIME);
        String end = getIntent().getStringExtra(EXTRA_END_TIME);
        startEdit.setText(start != null ? start : getString(R.string.time_from_default));
        endEdit.setText(end != null ? end : getString(R.string.time_to_default));
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String start = startEdit.getText().toString().trim();
        String end = endEdit.getText().toString().trim();
        if (!start.matches("([01]\\d|2[0-3]):[0-5]\\d") || !end.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            ToastUtils.showToast(mContext, "时间格式为HH:mm");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_ISCHECKED, switchBox.isChecked());
        data.putExtra(EXTRA_START_TIME, start);
        data.putExtra(EXTRA_END_TIME, end);
        setResult(RESULT_OK, data);
        finish();
    }
}
