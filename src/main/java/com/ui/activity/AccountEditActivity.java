/*
 * Lets the user enter an account name, saves it to the server and hands the new name back to the
 * activity that started this one. The top bar's right button calls submit. submit trims the input
 * and stops with a toast if it is empty. Otherwise it sends {"UserName": account} through
 * ApiRequests.setUserName and shows a loading dialog. On the Object result it dismisses the
 * dialog, shows a success toast, calls ListenerHub.fireState and finishes with RESULT_OK. The
 * trimmed name goes under "name_extra", which AccountsActivity reads in its onActivityResult.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEditActivity extends UIActivity
{

    /**
     * Looked up in initView; submit reads it, so initView must run first.
     */
    private EditText edtContent;

    private void initView()
    {
        FcTitleTopBar line = (FcTitleTopBar) findViewById(R.id.lineTop);
        line.setRightTxtTitle("保存", "修改账号");
        line.setRightTextColor(R.color.text_white);
        line.setOnLeftClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                finish();
            }
        });
        line.setOnRightClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                submit();
            }
        });

        edtContent = (EditText) findViewById(R.id.edt_content);
    }

    /**
     * The caller gets the edited name back in onActivityResult under this requestCode.
     */
    public static void startForResult(Activity activity, int requestCode)
    {
        Intent starter = new Intent(activity, AccountEditActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    private void submit()
    {
        // final so the anonymous listener below can return the same trimmed value that was sent;
        // for example "  bob " is sent and returned as "bob".
        final String account = edtContent.getText().toString().trim();
        if(TextUtils.isEmpty(account))
        {
            ToastUtils.showToast(mContext, "账号不为空");
        }
        else
        {
            JSONObject object = new JSONObject();
            // The key is a constant and the value a String, so the catch only logs and the request
            // still goes out.
            try
            {
                object.put("UserName", account);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

            LoadingDialog.show(mContext, false);
            ApiRequests.setUserName(object.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener()
            {

                // Left empty; every success step is in the Object overload below.
                @Override
                public void onResult(HttpResult result)
                {

                }

                @Override
                public void onResult(Object tag)
                {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "修改账号成功");
                    ListenerHub.fireState();

                    // The key "name_extra" must match the one AccountsActivity reads with
                    // getStringExtra.
                    Intent data = new Intent();
                    data.putExtra("name_extra", account);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }));
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState)
    {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
        initView();
    }
}
