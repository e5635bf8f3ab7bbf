/*
 * Edits the user's real name on a screen started for result from PersonalActivity. The current
 * name arrives under name_extra and prefills the field. Save trims and validates the name, sends
 * it to the server, updates the session's employee, and then finishes with RESULT_OK and the name
 * under name_extra. Personal users and all others take different requests, chosen by
 * UserSession.isPersonal().
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名
 */
public class PersonalNameActivity extends UIActivity {

    private EditText nameEdit;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_editname);

        initView();
    }


    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setRightTxtTitle("保存", "编辑姓名");
        topBar.setRightTextColor(R.color.text_white);
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });
        topBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... params) {
                saveName();
            }
        });

        nameEdit = (EditText) findViewById(R.id.edt_content);
        String name = getIntent().getStringExtra("name_extra");
        // An empty or missing extra leaves the field at its layout default.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
    }

    /**
     * 开启PersonalNameActivity
     */
    public static void start(Activity activity, String name, int startForResult) {
        // An Activity is required so startActivityForResult can be used; the caller gets the same
        // request code back in its onActivityResult.
        Intent intent = new Intent(activity, PersonalNameActivity.class);
        intent.putExtra("name_extra", name);
        activity.startActivityForResult(intent, startForResult);
    }


    private void saveName() {
        // The name is trimmed before the check, so input of only spaces is rejected with a toast
        // and nothing is sent.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(mContext, "真实姓名不为空");
            return;
        }

        // Personal users send RealName through ApiHelper2.fetchData. Everyone else sends their
        // employee Id with the new Name to ApiRequests.createEmployee.
        if (UserSession.isPersonal()) {
            JSONObject json = new JSONObject();
            try {
                json.put("RealName", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiHelper2.fetchData(mContext, mHandler, json.toString(), new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult result) {

                }

                @Override
                public void onResult(Object data) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "修改真实姓名成功");
                    ListenerHub.fireState();

                    // The session's employee is edited and stored back, so later reads through
                    // UserSession see the new name.
                    EmployeeDto employeeDto = UserSession.getEmployee();
                    employeeDto.Name = name;
                    UserSession.setEmployee(employeeDto);

                    Intent intent = new Intent();
                    intent.putExtra("name_extra", name);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("Id", UserSession.getEmployeeId());
                json.put("Name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiRequests.createEmployee(json.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult result) {

                }

                @Override
                public void onResult(Object data) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "修改真实姓名成功");
                    // Here the session takes the name the server returned, while the result intent
                    // still carries the trimmed local name.
                    EmployeeDto employeeDto = (EmployeeDto) data;
                    EmployeeDto employeeDto2 = UserSession.getEmployee();
                    employeeDto2.Name = employeeDto.Name;
                    UserSession.setEmployee(employeeDto2);

                    ListenerHub.fireState();

                    Intent intent = new Intent();
                    intent.putExtra("name_extra", name);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }));
        }
    }
}
