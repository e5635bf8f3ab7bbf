package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DrawerEnum;
import cc.evtetia.bizim.enums.DynamicEnum;

import com.custom.utils.ToastUtils;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ui.ApiHelper2;
import com.ui.AvatarLoader;
import com.ui.ListenerHub;
import com.ui.UserSession;
import com.ui.fragment.BazaarFragment;
import com.ui.fragment.CircleFragment;
import com.ui.fragment.ContactsFragment;
import com.ui.fragment.MessagesFragment;
import com.ui.fragment.MineFragment;
import com.ui.widget.DrawerNavigate;
import com.ui.widget.TabBottom;

import java.util.ArrayList;

/**
 * 主界面：底部五个标签页（消息、通讯录、发现、我、汇商）和侧边抽屉
 */
public class MainActivity extends UIActivity implements ListenerHub.NotificationListener, ReminderManager.UnreadNumChangedCallback {

    private static final String HELP_URL = "https://www.app.example/App/Support/Help/";

    private DrawerLayout drawerLayout;
    private DrawerNavigate drawerNavigate;
    private TabBottom tabBottom;
    private MessagesFragment messagesFragment;
    private Fragment currentFragment;
    private int sessionUnread;
    private final int[] tabIds = {R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4, R.id.view_tab5};
    private final Fragment[] fragments = new Fragment[tabIds.length];

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerNavigate = (DrawerNavigate) findViewById(R.id.drawer_navigate);
        drawerNavigate.setListener(new DrawerNavigate.ItemClickListener() {
            @Override
            public void onItemClick(DrawerEnum item) {
                drawerLayout.closeDrawers();
                openDrawerItem(item);
            }
        });
        tabBottom = (TabBottom) findViewById(R.id.tab_bottom);
        tabBottom.setOnBottomClick(new TabBottom.OnBottomClickListener() {
            @Override
            public void onTabClick(int tabId) {
                showTab(tabId);
            }
        });
        messagesFragment = new MessagesFragment();
        fragments[0] = messagesFragment;
        fragments[1] = new ContactsFragment();
        fragments[2] = new CircleFragment();
        fragments[3] = new MineFragment();
        fragments[4] = new BazaarFragment();
        showTab(R.id.view_tab1);
        ListenerHub.setNotificationListener(this);
        ListenerHub.setProfileListener(new ListenerHub.ProfileListener() {
            @Override
            public void onProfileChanged() {
                bindSession();
            }
        });
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        bindSession();
        if (!UserSession.isGuest()) {
            ApiHelper2.loadFriends(mHandler, null);
            ApiHelper2.loadFriendGroups(mHandler, null);
            ApiHelper2.loadColleagues(mHandler, null);
            loadCounts();
        }
        ApiHelper2.checkVersion(mContext, mHandler, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bindSession();
        handleIntent(intent);
    }

    @Override
    protected void onIResume() {
        super.onIResume();
        bindSession();
        ListenerHub.fireResume();
    }

    @Override
    protected void onDestroy() {
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        super.onDestroy();
    }

    /**
     * 未读数变化：底部标签（消息=会话未读+评论通知，通讯录=新的好友，发现=动态评论）、消息页两个标签和抽屉的提示
     */
    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        if (item.getId() == ReminderManager.ID_SESSION_UNREAD) {
            sessionUnread = item.getUnread();
        }
        int notices = ReminderUtils.getCircleDaynamicCount();
        tabBottom.setData(R.id.view_tab1, sessionUnread + notices);
        tabBottom.setData(R.id.view_tab2, ReminderUtils.getNewFriendCounts());
        tabBottom.setData(R.id.view_tab3, notices);
        drawerNavigate.getEmployeeTips().setData(ReminderUtils.getCompanyRequestCount());
        drawerNavigate.getCompanyTips().setData(ReminderUtils.getReceiveEmployeeInviteCount());
        if (messagesFragment.getView() != null) {
            messagesFragment.setUnreadMessageCount(sessionUnread);
            if (item.getId() != ReminderManager.ID_SESSION_UNREAD) {
                messagesFragment.setUnreadNoticeCount(notices);
            }
        }
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void bindSession() {
        drawerNavigate.bindMember(UserSession.getMember());
        drawerNavigate.setCompanyView();
    }

    private void showTab(int tabId) {
        Fragment fragment = null;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                fragment = fragments[i];
            }
        }
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.main_content, fragment);
        }
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
        tabBottom.selectTab(tabId);
    }

    /**
     * 通知栏、云信消息带来的跳转
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            SessionHelper.startMyP2P(this, message.getSessionId());
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            Intent data = intent.getParcelableExtra("data");
            String account = data == null ? null : data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startMyP2P(this, account);
            }
        } else if (intent.hasExtra("OTHER_ACTIVITY")) {
            Intent data = intent.getParcelableExtra("data");
            if (data != null && data.getComponent() != null
                    && !MainActivity.class.getName().equals(data.getComponent().getClassName())) {
                startActivity(data);
            } else if (data != null) {
                handleIntent(data);
            }
        } else if (intent.getBooleanExtra("STATUS_CHANGE_RELOGIN", false)) {
            onMessage(intent.getStringExtra("USER_DEFINE_TITLE"));
        }
    }

    private void openDrawerItem(DrawerEnum item) {
        if (UserSession.isGuest() && item != DrawerEnum.HELP && item != DrawerEnum.SETTING) {
            AvatarLoader.promptLogin(mContext);
            return;
        }
        switch (item) {
            case QR_CODE:
                QrMineActivity.start(mContext);
                break;
            case COMPANY_INFO:
                if (UserSession.isEnterpriseUser()) {
                    ApiHelper2.openEnterpriseDetail(mContext, mHandler, UserSession.getCompanyId(), true);
                }
                break;
            case COMPANY_PERSON:
                DynamicsActivity.start(mContext, DynamicEnum.PERSONAL_SELF);
                break;
            case EMPLOYEES:
                EmployeesActivity.start(mContext);
                break;
            case ADD_FRIEND:
                SearchFriendActivity.start(mContext);
                break;
            case COMPANY_SWITCH:
                startActivity(new Intent(mContext, EnterpriseSwitchActivity.class));
                break;
            case ENTERPRISE_WEBSITE:
                CompanyWebActivity.start(mContext);
                break;
            case ENSHRINECOMPANY:
                EnshrineCompanyListActivity.start(mContext);
                break;
            case SHRAE:
                ApiHelper2.openShare(mContext);
                break;
            case HELP:
                UIWebActivity.start(mContext, HELP_URL);
                break;
            case SETTING:
                SettingActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    private void loadCounts() {
        ApiHelper2.loadNewFriendCount(mHandler);
        ApiHelper2.loadCompanyRequestCount(mHandler);
        ApiHelper2.loadEmployeeInviteCount(mHandler);
        ApiHelper2.loadDynamicFriendCount(mHandler);
        ApiHelper2.loadDynamicCompanyCount(mHandler);
    }

    @Override
    public void onFriendChanged() {
        ApiHelper2.loadFriends(mHandler, null);
        ApiHelper2.loadFriendGroups(mHandler, null);
    }

    @Override
    public void onFriendRequest() {
        ApiHelper2.loadNewFriendCount(mHandler);
    }

    @Override
    public void onCompanyRequest() {
        ApiHelper2.loadCompanyRequestCount(mHandler);
    }

    /**
     * 身份变更：提示后重新登录
     */
    @Override
    public void onMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(mContext, message);
        }
        UserSession.logout(this);
    }

    @Override
    public void onEmployeeInvite() {
        ApiHelper2.loadEmployeeInviteCount(mHandler);
    }

    @Override
    public void onCompanyVerified() {
        bindSession();
    }

    @Override
    public void onRoleChanged() {
        bindSession();
    }

    @Override
    public void onTalkComment() {
        ApiHelper2.loadDynamicFriendCount(mHandler);
    }

    @Override
    public void onCompanyTalk() {
        ApiHelper2.loadDynamicCompanyCount(mHandler);
    }

    @Override
    public void onClick(View v) {
    }
}
