/*
 * Shows a one-to-one chat screen: a message fragment built from the launching intent's extras
 * fills the layout, while a top bar shows the peer's display name with a profile button and a back
 * button. The title is read from local user info first and, when that yields only the raw account
 * id, is fetched from the server on a worker thread and posted back through the handler.
 * User-info, friend-cache and custom-notification observers, plus a close broadcast receiver, are
 * registered in onCreate and released in onDestroy. Custom notifications for this peer appear as
 * toasts only between onResume and onStop.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.receiver.ColseActivityReceiver;

import com.alibaba.fastjson.JSON;
import com.custom.utils.AppLog;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.FriendActions;
import com.ui.ListenerHub;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class NimP2PMessageActivity extends NimBaseMessageActivity implements ListenerHub.RefreshListener {
    private TextView titleView;
    private boolean resumed = false;
    private ColseActivityReceiver closeReceiver;

    /**
     * The "account" and "customization" extras are what createMessageFragment later hands to the
     * fragment; FLAG_ACTIVITY_SINGLE_TOP lets an instance already on top receive onNewIntent
     * instead of a new instance being stacked.
     */
    public static void start2(Context context, String contactId, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.setClass(context, NimP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void setTitleText(String s) {
        titleView.setText(s);
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // The launching intent's whole extras bundle is reused as the fragment arguments, with the
        // session type added so the fragment treats it as a P2P chat.
        Bundle args = getIntent().getExtras();
        args.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_np2p_message;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadTitle writes into titleView, which initTopBar assigns, so the top bar must be set up
        // before the title is loaded.
        super.onCreate(savedInstanceState);

        // 初始化顶部栏
        initTopBar();

        // 初始化title
        loadTitle();

        //注册监听
        registerObservers(true);

        //注册关闭页面广播
        closeReceiver = new ColseActivityReceiver();
        // Any broadcast with FriendActions.actionCloseActivity ends this screen, letting other
        // screens close the chat remotely.
        closeReceiver.setListener(new ColseActivityReceiver.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(FriendActions.actionCloseActivity);

        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate; unregisterReceiver throws if the receiver was
        // never registered, so this relies on onCreate having completed.
        registerObservers(false);
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused single-top instance gets no new onCreate, so the title is refreshed here.
        loadTitle();
    }

    //这个account是对手的id。
    private UserInfoObservable.UserInfoObserver userInfoObserver;
    /**
     * One flag drives both directions, and the same observer objects are passed each time so the
     * SDK and cache can match and remove them.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataObserver, register);
    }

    private void updateTitleName() {
        String showName = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
        setTitleText(showName);
    }

    private void registerUserInfoObserver() {
        // Created lazily once and kept, so a later unregister removes the exact instance that was
        // registered.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Only changes that include this chat's peer touch the title.
                    if (accounts.contains(account)) {
                        updateTitleName();
                    }
                }
            };
        }
        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    private void initTopBar() {
        FcTitleTopBar topbar = (FcTitleTopBar) findViewById(R.id.lineTop);
        this.titleView = (TextView) topbar.findViewById(R.id.tv_title);
        topbar.setRightImg(R.mipmap.icon_profile_38x38);
        topbar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... params) {
                // The right button opens the detail page for the peer account.
                ApiHelper2.openChatDetail(mContext, mHandler, account);
            }
        });
        topbar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });
    }

    /***
     * 先显示本地的名称
     * 如果名称就是账号本身，那么就要用服务器加载用户信息。
     */
    private void loadTitle() {
        String showName = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
        setTitleText(showName);
        // A title equal to the account id means no local name was found, e.g. account "u123" with
        // no cached nickname yields "u123"; only then is the server asked, otherwise the local
        // name stays.
        if (account.equals(showName)) {
            fetchUserInfo();
        }
    }

    private void fetchUserInfo() {
        final List<String> accounts = new ArrayList<>();
        accounts.add(account);

        // The SDK request is issued from a new thread, and its result is posted through mHandler
        // because setTitleText touches a view.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        onUserInfoFetched(param);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }

                    private void onUserInfoFetched(final List<NimUserInfo> params) {
                        if (params != null && !params.isEmpty()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The request holds exactly one account, so only the first
                                    // returned entry is used.
                                    final NimUserInfo f = params.get(0);
                                    String name = f.getName();
                                    AppLog.logNim("fetchUserInfo name:" + name);
                                    setTitleText(name);
                                }
                            });
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Every friend or blacklist change re-reads the title, whichever accounts the change concerns,
     * since such changes can alter the shown name.
     */
    FriendDataCache.FriendDataChangedObserver friendDataObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitleText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitleText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            setTitleText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            setTitleText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }
    };

    @Override
    public void onRefresh() {
        // Refresh events from ListenerHub re-read the title from local user info.
        setTitleText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
    }

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Notifications from other sessions, or of a non-P2P type, are ignored.
            if (!account.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            showCustomNotification(message);
        }
    };



    protected void showCustomNotification(CustomNotification message) {
        // resumed is set in onResume and cleared in onStop, so toasts still show while the screen
        // is paused but visible, and none show once it is stopped.
        if (!resumed) {
            return;
        }

        String content = message.getContent();
        try {
            // The content is read as JSON: id 1 shows the "peer is typing" toast, and any other
            // value, including 0 when "id" is absent, shows the raw content; content that fails to
            // parse is swallowed and shows nothing.
            int id = JSON.parseObject(content).getIntValue("id");
            if (id == 1) {
                Toast.makeText(this, "对方正在输入...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }
}
