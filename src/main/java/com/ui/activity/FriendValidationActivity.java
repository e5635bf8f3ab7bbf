/*
 * Lets the current employee write a verification message and pick a group, then posts a friend
 * request to the employee id given by the caller. start passes that id and a list position, and
 * initView pre-fills the message from the session employee. The group row opens
 * GroupValidateActivity, and onActivityResult stores the chosen group as the row's tag. submit
 * reads the message and that tag and calls sendRequest, which on reply returns the position with
 * RESULT_OK and closes.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.utils.AppLog;
import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友验证
 */
public class FriendValidationActivity extends UIActivity {

    private EditText contentEdit;
    private ItemEditSelect3 groupSelect;

    /**
     * Both values come from start's extras. The position is only echoed back in the result so the
     * caller can find its row.
     */
    private String employeeId;
    private int position;
    private final int requestCode = 100;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_friends_validation);
        employeeId = getIntent().getStringExtra("EmployeeId_extra");
        position = getIntent().getIntExtra("position_extra",0);
        initView();
    }

    private void initView() {
        FcTitleTopBar lineTopMine = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTopMine.setRightTxtTitle("发送", "验证信息");
        lineTopMine.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });
        lineTopMine.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                submit();
            }
        });

        contentEdit = (EditText) findViewById(R.id.edt_content);
        groupSelect = (ItemEditSelect3) findViewById(R.id.viewGroup);
        // The row's tag holds the chosen group id. The starting empty string, shown as "未分组",
        // means no group and is sent as it is.
        groupSelect.setTag("");
        groupSelect.setLabText("分组");
        groupSelect.setContentText("未分组");
        groupSelect.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                GroupValidateActivity.start(FriendValidationActivity.this,requestCode);
            }
        });

        // The default message includes the brand name and job title when the session employee has
        // a company, and only the name otherwise. It stays empty when there is no session
        // employee.
        EmployeeDto user = UserSession.getEmployee();
        if (user != null && user.Company != null) {
            contentEdit.setText("我是《" + user.Company.BrandName + "》" + user.JobTitle + user.Name + ",希望加你为好友");
        }else if(user != null){
            contentEdit.setText("我是 " + user.Name  + " ,希望加你为好友");
        }
    }

    private void sendRequest(final int position, String receiverId,String requestMsg, String groupId) {
        JSONObject params = new JSONObject();
        try {
            params.put("SenderId", UserSession.getEmployeeId());
            params.put("ReceiverId", receiverId);
            params.put("RequestMsg", requestMsg);
            params.put("GroupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.showWithMessage(mContext, false, "添加好友请求中...");
        ApiRequests.addFriendRequest(params.toString(), new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult hr) {
                        //nothing
                    }

                    @Override
                    public void onResult(Object result) {
                        // The reply content is not read; reaching this callback is enough to
                        // return position_extra with RESULT_OK and close.
                        LoadingDialog.dismissOnHandler(mHandler);
                        Intent intent = new Intent();
                        intent.putExtra("position_extra",position);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }));
    }

    public static void start(Activity activity, int requestCode, String employeeId, int position) {
        Intent intent = new Intent(activity, FriendValidationActivity.class);
        intent.putExtra("EmployeeId_extra", employeeId);
        intent.putExtra("position_extra",position);
        activity.startActivityForResult(intent, requestCode);
    }

    private void submit() {
        String requestMsg = contentEdit.getText().toString().trim();
        // A message that is empty after trimming is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(requestMsg)) {
            ToastUtils.showToast(mContext, "验证信息不为空");
        } else {
            String groupId = (String) groupSelect.getTag();
            sendRequest(position, employeeId, requestMsg, groupId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // The chosen group's Id replaces the tag that submit reads, and its Name is shown
                // in the row.
                case 100:
                    FriendGroup friendGroup = (FriendGroup) data.getSerializableExtra("group_extra");
                    groupSelect.setTag(friendGroup.Id);
                    groupSelect.setContentText(friendGroup.Name);
                    AppLog.logTest("onActivityResult groupId:" + friendGroup.Id);
                    break;
            }
        }
    }
}
