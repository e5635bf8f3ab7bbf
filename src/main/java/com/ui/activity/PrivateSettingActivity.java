/*
 * Shows the current user's privacy settings as three switches plus a blacklist entry. onICreate
 * wires the views, then loadSettings fetches the saved settings and sets each switch from its
 * boolean. Toggling a switch calls updateSetting with the user id, the JSON field name bound to
 * that switch, and the new value. The blacklist row only opens another screen.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeePrivacySettingsV1_1Dto;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect2;
import com.ui.widget.ItemSwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateSettingActivity extends UIActivity {
    private ItemSwitchView searchByPhoneSwitch;
    private ItemSwitchView recommendFriendsSwitch;
    private ItemSwitchView strangerViewPhoneSwitch;

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("隐私设置");
        lineTop.setOnLeftClick(new Callback() {
            public void callback(Object... params) {
                finish();
            }
        });

        // Each switch is bound to exactly one settings field name: opening sends true and closing
        // sends false.
        searchByPhoneSwitch = (ItemSwitchView) findViewById(R.id.view_phonenum);
        searchByPhoneSwitch.setLabText("通过手机号搜索到我");
        searchByPhoneSwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                updateSetting(UserSession.getUserId(), "SearchMeByPhoneNumber",true);
            }

            @Override
            public void onClose() {
                updateSetting(UserSession.getUserId(), "SearchMeByPhoneNumber",false);
            }
        });

        recommendFriendsSwitch = (ItemSwitchView) findViewById(R.id.view_contact);
        recommendFriendsSwitch.setLabText("向我推荐通讯录朋友");
        recommendFriendsSwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                updateSetting(UserSession.getUserId(), "RecommendMeFriendsByMobileAddressBook",true);
            }

            @Override
            public void onClose() {
                updateSetting(UserSession.getUserId(), "RecommendMeFriendsByMobileAddressBook",false);
            }
        });

        ItemEditSelect2 blackListView = (ItemEditSelect2) findViewById(R.id.view_blacklist);
        blackListView.setLabText("黑名单");
        // The content text is left empty; the row only opens the blacklist screen when selected.
        blackListView.setContentText("");
        blackListView.setDelegate(new ItemEditSelect2.Select2Delegate() {
            @Override
            public void onSelected() {
                NimBlackListActivity.start(mContext);
            }
        });

        strangerViewPhoneSwitch = (ItemSwitchView) findViewById(R.id.view_private_phonenum);
        strangerViewPhoneSwitch.setLabText("允许陌生人查看我的手机号码");
        strangerViewPhoneSwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                updateSetting(UserSession.getUserId(), "AllowStrangerViewMyPhoneNumber",true);
            }

            @Override
            public void onClose() {
                updateSetting(UserSession.getUserId(), "AllowStrangerViewMyPhoneNumber", false);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivateSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Casts the result to the settings DTO and sets each of the three switches from its matching
     * boolean. It writes to the switch fields, so initViews must have run first, which onICreate
     * ensures.
     */
    public void loadSettings(final String id) {
        ApiRequests.getEmployeePrivacySettings(id, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                EmployeePrivacySettingsV1_1Dto dto = (EmployeePrivacySettingsV1_1Dto) obj;
                if (dto.AllowStrangerViewMyPhoneNumber) {
                    strangerViewPhoneSwitch.setSwitchOpen();
                } else {
                    strangerViewPhoneSwitch.setSwitchClose();
                }

                if (dto.RecommendMeFriendsByMobileAddressBook) {
                    recommendFriendsSwitch.setSwitchOpen();
                } else {
                    recommendFriendsSwitch.setSwitchClose();
                }

                if (dto.SearchMeByPhoneNumber) {
                    searchByPhoneSwitch.setSwitchOpen();
                } else {
                    searchByPhoneSwitch.setSwitchClose();
                }
            }
        }));
    }

    /**
     * Sends only the changed field. For example, (id, "SearchMeByPhoneNumber", true) produces
     * {"Id": id, "SearchMeByPhoneNumber": true}. fieldName is used as the JSON key exactly as
     * given. A success result shows a toast.
     */
    public void updateSetting(String id,String fieldName, boolean openOrClose) {
        JSONObject root = new JSONObject();
        try {
            root.put("Id", id);
            root.put(fieldName, openOrClose);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever was
            // put.
            e.printStackTrace();
        }

        ApiRequests.getEmployeePrivacySettings(root.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                ToastUtils.showToast(mContext, "设置成功");
            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);

        // The layout and initViews must come before loadSettings, whose callback writes to the
        // switch fields that initViews assigns.
        setContentView(R.layout.activity_private_setting);
        initViews();

        loadSettings(UserSession.getUserId());
    }
}
