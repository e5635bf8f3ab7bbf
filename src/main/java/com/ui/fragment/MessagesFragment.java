/*
 * Hosts the messages screen as a two-page ViewPager: page 0 is a recent-contacts list and page 1 a
 * notice list, kept in step with the title bar's left and right tabs in both directions. Choosing
 * the right tab also asks the server to mark dynamic comments read when ReminderUtils reports a
 * positive count. The recent-contacts page gets a callback that forwards unread counts to
 * ReminderManager and opens a conversation on item click. Outside callers push unread counts
 * through setUnreadMessageCount and setUnreadNoticeCount and reload both pages with refreshTabs.
 * The two count setters use titleTabBar directly, so they need onActivityCreated to have run.
 */
package com.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.IMMenuEnum;

import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.ui.ApiHelper2;
import com.ui.IMMenuPopup;
import com.ui.activity.MainActivity;
import com.ui.activity.MipcaActivityCapture;
import com.ui.activity.SearchFriendActivity;
import com.ui.adapter.MyFragmentPagerAdapter;
import com.ui.widget.TabTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息频道
 */
public class MessagesFragment extends UIFragment {

    private View rootView;
    private TabTitleBar titleTabBar;
    private ViewPager viewPager;

    /**
     * Held as plain Fragment and cast to the concrete types in bindRecentContactsCallback,
     * setUnreadNoticeCount and refreshTabs.
     */
    private Fragment recentContactsFragment;
    private Fragment noticeFragment;

    private void initTitleBar() {
        titleTabBar = (TabTitleBar) rootView.findViewById(R.id.title_tab_bar);
        titleTabBar.setLeftRightText("消息", "通知");
        titleTabBar.setTitleTabBarDelegate(new TabTitleBar.TitleBarDelegate() {
            @Override
            public void onLeftTab() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onRightTab() {
                // The pager move is guarded, but checkDynamicReminder still runs on every
                // right-tab click, even before the pager exists.
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                checkDynamicReminder();
            }

            @Override
            public void onLeftImgClick() {
                toggleDrawer();
            }

            @Override
            public void onRightImgClick() {
                showAddMenu();
            }
        });
    }

    /** 切换到通知tab时，若有未读的动态评论，则标记为已读 */
    private void checkDynamicReminder() {
        // A count of zero or less makes no request.
        int count = ReminderUtils.getCircleDaynamicCount();
        if (count > 0) {
            // Both comment kinds are marked in one call, joined by a comma in a single string;
            // handler comes from UIFragment like activity.
            ApiHelper2.markRead(handler, "PublishEmployeeTalkComment,PublishCompanyTalkComment", null);
        }
    }

    private void showAddMenu() {
        List<IMMenuEnum> menus = new ArrayList<>();

        menus.add(IMMenuEnum.DYNAMIC);
        menus.add(IMMenuEnum.ADD_FRIEND);
        menus.add(IMMenuEnum.QR_CODE);

        IMMenuPopup popup = new IMMenuPopup(activity, menus);
        popup.setOnMenuItemSelectedListener(new IMMenuPopup.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(IMMenuEnum item) {
                // No guest check is made here; each item opens its screen directly.
                switch (item) {
                    case QR_CODE:
                        MipcaActivityCapture.start(activity);
                        break;
                    case ADD_FRIEND:
                        SearchFriendActivity.start(activity);
                        break;
                    case DYNAMIC:
                        PublishActivity.launch(activity, true);
                        break;

                }
            }
        });
        // The popup is anchored to the title bar's own right image.
        popup.show(titleTabBar.getRightImg());
    }

    private void toggleDrawer() {
        MainActivity ma = (MainActivity) getActivity();
        ma.toggleDrawer();
    }


    public void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        recentContactsFragment = new NimRecentContactsFragment(); /** 最近联系人列表 */
        // This must follow the assignment above: bindRecentContactsCallback reads
        // recentContactsFragment and does nothing while it is null.
        this.bindRecentContactsCallback();
        noticeFragment = new NoticeFragment(); /** 通知列表 */

        fragmentList.add(recentContactsFragment);
        fragmentList.add(noticeFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count (2), so both lists stay created and refresh can reach
        // either one at any time.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab highlight is resynced. Swiping to the notice page does not call
                // checkDynamicReminder; only a right-tab click does.
                switch (position) {
                    case 0:
                        titleTabBar.selectLeftTab();
                        break;
                    case 1:
                        titleTabBar.selectRightTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setUnreadMessageCount(int count) {
        // titleTabBar is null until initTitleBar runs, so calling this earlier throws
        // NullPointerException.
        titleTabBar.getTipsView().setData(count);
    }

    /** 更新右边通知的数字 */
    public void setUnreadNoticeCount(int count) {
        titleTabBar.getTipsViewNotice().setData(count);
        // The badge is always updated, but the list reloads only for a positive count once the
        // page exists; for example, count 3 refreshes the list, while count 0 only clears the
        // badge.
        if (count > 0 && noticeFragment != null) {
            ((NoticeFragment)noticeFragment).refresh();
        }
    }

 ////////////////////////////////////////// 消息最近联系人/////////////////////////////////////////////////

    public void bindRecentContactsCallback()
    {

        // The cast holds because initViewPager assigns a NimRecentContactsFragment to this field
        // just before calling here.
        NimRecentContactsFragment fragment=(NimRecentContactsFragment)recentContactsFragment;
        if(fragment!=null)
        {
            fragment.setRecentContactsCallback(new RecentContactsCallback() {
                @Override
                public void onRecentContactsLoaded() {
                }

                @Override
                public void onUnreadCountChange(int i) {
                    // The page's total unread count is passed on unchanged to the shared reminder
                    // manager.
                    ReminderManager.getInstance().updateSessionUnreadNum(i);
                }

                @Override
                public void onItemClick(RecentContact recent) {
                    // Uses the activity field, which onActivityCreated sets before the pager and
                    // this callback are built.
                    SessionHelper.startConversation(activity, recent);
                }

                @Override
                public String getDigestOfAttachment(MsgAttachment msgAttachment) {
                    // Both digest hooks return null, so no custom summary text is supplied for
                    // attachments or tip messages.
                    return null;
                }

                @Override
                public String getDigestOfTipMsg(RecentContact recent) {
                    return null;
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before the title bar and pager are built, because their handlers use activity.
        activity = getActivity();
        initTitleBar();
        initViewPager();
    }

    /**
     * Each page is null-checked, so calling this before onActivityCreated does nothing instead of
     * failing.
     */
    public void refreshTabs()
    {
        if(noticeFragment!=null)
        {
            ((NoticeFragment)noticeFragment).refresh();
        }
        if(recentContactsFragment!=null)
        {
            ((NimRecentContactsFragment)recentContactsFragment).refresh();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached to container.
        rootView = inflater.inflate(R.layout.fragment_messages, null);
        return rootView;
    }


}
