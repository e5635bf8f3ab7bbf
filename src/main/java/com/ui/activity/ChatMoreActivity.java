/*
 * Lets the user change how one chat partner is treated: blacklisted or not, notified or not, and
 * whether the friendship is deleted. onICreate reads the extras, builds the views, then fills both
 * switches from the NIM FriendService. Each switch delegate calls a setter that moves the switch
 * first and sends the change, so the switch shows the requested state while the call runs and goes
 * back if it fails. Deletion goes through a confirm dialog and a server call on friendId. On
 * success it broadcasts the close action that ChatDetailActivity registers for, so both pages
 * close together.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.AppContext;
import com.custom.utils.AppLog;
import com.custom.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ui.Callback;
import com.ui.ApiRequests;
import com.ui.ConfirmDialog;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.FriendActions;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemSwitchView;

/**
 * Settings for one chat partner: blacklist and notification switches backed by the NIM
 * FriendService, plus friend deletion. Expects the extras userId, friendId and employee, as
 * ChatDetailActivity sends them.
 */
public class ChatMoreActivity extends UIActivity {
    /**
     * Both switches are assigned in initViews. loadSwitchStates and the two setters write to them,
     * so initViews must run first.
     */
    private ItemSwitchView blacklistSwitch, notifySwitch;

    /**
     * accountId is the NIM account that ChatDetailActivity sends as userId from employee.AccId,
     * and every FriendService call uses it. friendId is the server friend record id, and only
     * deleteFriend uses it.
     */
    private String accountId, friendId;
    /**
     * Can be null when the employee extra is missing. onConfirm and deleteFriend both test it
     * before reading its fields.
     */
    private EmployeeDto employee;

    private void initViews() {
        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        titleBar.setTitle("资料设置");
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... param) {
                ChatMoreActivity.this.finish();
            }
        });

        blacklistSwitch = (ItemSwitchView) findViewById(R.id.view_black);
        blacklistSwitch.setLabText("加入黑名单");
        // Opening the switch maps to adding to the blacklist and closing it maps to removing.
        // setBlacklist then sets the switch to the same value itself.
        blacklistSwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {

            @Override
            public void onOpen() {
                setBlacklist(true);
            }

            @Override
            public void onClose() {
                setBlacklist(false);
            }
        });

        notifySwitch = (ItemSwitchView) findViewById(R.id.view_voice);
        notifySwitch.setLabText("消息提醒");

        notifySwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {

            @Override
            public void onOpen() {
                setMessageNotify(true);
            }

            @Override
            public void onClose() {
                setMessageNotify(false);
            }
        });

        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    /**
     * Sets the switch before the request. onFailed and onException flip it back to the previous
     * state, and onException does so without a toast.
     */
    private void setBlacklist(final boolean isAddBlack) {
        blacklistSwitch.setSwitch(isAddBlack);
        if (isAddBlack) {
            NIMClient.getService(FriendService.class).addToBlackList(accountId).setCallback(new RequestCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    handleSuccess(aVoid);
                }
                // Extra method on the anonymous callback. onSuccess is its only caller here.
                public void handleSuccess(Void aVoid) {
                    ToastUtils.showToast(mContext, "加入黑名单成功");
                }


                @Override
                public void onFailed(int code) {
                    // Code 408 alone gets the localized network message. Any other code is shown
                    // raw.
                    if (code == 408) {
                        ToastUtils.showToast(mContext, ChatMoreActivity.this.getString(R.string.network_is_not_available));
                    } else {
                        ToastUtils.showToast(mContext, "on failed：" + code);
                    }
                    blacklistSwitch.setSwitch(!isAddBlack);
                }

                @Override
                public void onException(Throwable exception) {
                    blacklistSwitch.setSwitch(!isAddBlack);
                }
            });
        } else {
            // Mirrors the add branch with removeFromBlackList. Only the success toast and the
            // failure text differ.
            NIMClient.getService(FriendService.class).removeFromBlackList(accountId).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    handleSuccess(aVoid);
                }

                public void handleSuccess(Void aVoid) {
                    ToastUtils.showToast(mContext, "移除黑名单成功");
                }

                @Override
                public void onFailed(int code) {
                    if (code == 408) {
                        ToastUtils.showToast(mContext, ChatMoreActivity.this.getString(R.string.network_is_not_available));
                    } else {
                        ToastUtils.showToast(mContext, "on failed:" + code);
                    }
                    blacklistSwitch.setSwitch(!isAddBlack);
                }

                @Override
                public void onException(Throwable exception) {
                    blacklistSwitch.setSwitch(!isAddBlack);
                }
            });
        }
    }

    /**
     * Skipped when there is no token or the token equals accountId, so the switches keep their
     * layout state. Both FriendService queries return directly, without a callback.
     */
    private void loadSwitchStates() {
        if ((AppContext.getToken() == null) || (AppContext.getToken().equals(accountId))) {
            return;
        }
        boolean isBlack = NIMClient.getService(FriendService.class).isInBlackList(accountId);
        boolean isNeededNotify = NIMClient.getService(FriendService.class).isNeedMessageNotify(accountId);
        // Example: an account that is blacklisted but still notified turns the blacklist switch on
        // and leaves the notify switch on.
        blacklistSwitch.setSwitch(isBlack);
        notifySwitch.setSwitch(isNeededNotify);

        // Logs both values read above, after they are applied to the switches.
        AppLog.logTest("black=" + isBlack + ", notice=" + isNeededNotify);
    }

    /**
     * Same set-then-revert pattern as setBlacklist, keyed on accountId.
     */
    private void setMessageNotify(final boolean enabled) {
        notifySwitch.setSwitch(enabled);
        // enabled is final so the callback can use it both for the success toast and to restore
        // !enabled on failure.
        NIMClient.getService(FriendService.class)
                .setMessageNotify(accountId, enabled).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                handleSuccess(aVoid);
            }
            public void handleSuccess(Void aVoid) {
                if (enabled) {
                    ToastUtils.showToast(mContext, "开启消息提醒成功");
                } else {
                    ToastUtils.showToast(mContext, "关闭消息提醒成功");
                }
            }

            @Override
            public void onFailed(int code) {
                if (code == 408) {
                    ToastUtils.showToast(mContext, ChatMoreActivity.this.getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mContext, "on failed:" + code);
                }

                notifySwitch.setSwitch(!enabled);
            }

            @Override
            public void onException(Throwable exception) {
                notifySwitch.setSwitch(!enabled);
            }
        });
    }

    /**
     * On success: toast, fire ListenerHub, drop the recent contact for employee.AccId, broadcast
     * close, then finish. The recent contact is dropped only when employee is known.
     */
    private void deleteFriend() {
        // The dialog is dismissed only in onResult(Object). The HttpResult overload below has an
        // empty body.
        LoadingDialog.showWithMessage(mContext, false, "删除好友中...");
        // friendId comes from employee.FriendOfUs.Id in ChatDetailActivity, so it can be null when
        // that employee had no friend record.
        ApiRequests.deleteFriend(friendId, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object m) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "删除成功");
                // Fires ListenerHub before the local cleanup and before the close broadcast.
                ListenerHub.fireMessage();
                if (employee != null) {
                    // Removes the P2P recent-contact entry for the deleted friend's account from
                    // the NIM client. This step needs employee because accountId is not used here.
                    NIMClient.getService(MsgService.class).deleteRecentContact2(employee.AccId, SessionTypeEnum.P2P);
                }

                // 通知ChatDetailActivity关闭自己
                Intent intent = new Intent();
                // The action matches the IntentFilter that ChatDetailActivity registers in
                // onCreate, so its receiver finishes that page. The finish call below then closes
                // this one.
                intent.setAction(FriendActions.actionCloseActivity);
                sendBroadcast(intent);

                finish();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // deleteFriend is reached only from onConfirm, so tapping tv_delete never deletes
                // without the user confirming.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setMessage("确认删除该好友吗？");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // Blocks deletion only when the employee is known and RelationshipOfUs is
                        // not 2. A null employee goes on to deleteFriend.
                        if ((employee != null)
                                && (employee.RelationshipOfUs != 2)) {
                            ToastUtils.showToastWithAppContext("对方还不是你好友，无法删除！");
                            return;
                        }
                        // Example: an employee with RelationshipOfUs 2 passes the check and is
                        // deleted. One with 1 gets the toast and returns before any request.
                        deleteFriend();
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_chat_more);

        // Extras are read before any switch can fire or be loaded, since both use accountId.
        accountId = getIntent().getStringExtra("userId");
        friendId = getIntent().getStringExtra("friendId");

        employee = (EmployeeDto) getIntent().getSerializableExtra("employee");

        // The order matters: initViews assigns the switch fields that loadSwitchStates reads, and
        // the extras above must already be set.
        initViews();
        loadSwitchStates();
    }
}
