/*
 * Builds a discovery screen of four tab rows: friends' feed, market feed, QR scanner, and a
 * nearby-companies row whose click handler is empty. The friends and market rows carry unread
 * badges. refreshTips seeds them from ReminderUtils counts, and onUnreadNumChanged updates them
 * while this fragment is registered with ReminderManager. onActivityCreated sets activity and
 * guest before initView, because the click handlers read both. Guests get a login prompt instead
 * of the friends feed or the scanner. The reminder callback is registered in onActivityCreated and
 * removed in onDestroy.
 */
package com.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DynamicEnum;

import com.custom.widget.TipsView;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.ApiHelper2;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.UserSession;
import com.ui.activity.DynamicsActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MarketDynamicActivity;
import com.ui.activity.MipcaActivityCapture;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemTabView;

/**
 * 发现
 */
public class CircleFragment extends UIFragment implements ReminderManager.UnreadNumChangedCallback {

    private View rootView;
    /**
     * Read once in onActivityCreated and not re-read, so the row handlers keep the value from the
     * moment the fragment was set up.
     */
    private boolean guest;
    /**
     * Both badge views come from rows in initView, so refreshTips and onUnreadNumChanged must not
     * run before initView.
     */
    private TipsView companyTips;
    private TipsView personTips;

    /**
     * Seeds both badges with the current counts, covering changes made before the callback was
     * registered.
     */
    private void refreshTips() {
        companyTips.setData(ReminderUtils.getDaynamicCompanyCount());
        personTips.setData(ReminderUtils.getDaynamicPersonCount());
    }

    private void setReminderListening(boolean enable) {
        if (enable) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) rootView.findViewById(R.id.lineTop);
        topBar.setTitle("发现商圈");
        topBar.setLeftImg(R.mipmap.icon_menu_toggle);
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                toggleDrawer();
            }
        });
        final ItemTabView dynamic = (ItemTabView) rootView.findViewById(R.id.view_dynamic);
        personTips = dynamic.getTipsView();
        dynamic.setImgIconRes(R.mipmap.icon_friends_timeline);
        dynamic.setTvLabStr("好友动态");
        dynamic.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                // Guests are redirected to the login prompt; only signed-in users open the
                // personal friends feed.
                if (guest) {
                    AvatarLoader.promptLogin(activity);
                } else {
                    DynamicsActivity.start(activity, DynamicEnum.PERSONAL_FRIENDS);
                    // 标记已读
                    if (ReminderUtils.getDaynamicPersonCount() > 0) {
                        ApiHelper2.markRead(handler, "PublishEmployeeTalkComment", null);
                    }
                }
            }
        });
        dynamic.setContentStr("仅汇商好友可见");

        ItemTabView companyDynamic = (ItemTabView) rootView.findViewById(R.id.view_company_dynamic);
        companyTips = companyDynamic.getTipsView();
        companyDynamic.setImgIconRes(R.mipmap.icon_company_timeline);
        companyDynamic.setTvLabStr("市场动态");
        companyDynamic.setContentStr("对外公开");
        // This row has no guest check, so guests and signed-in users alike open the market feed.
        companyDynamic.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(activity, MarketDynamicActivity.class);
                startActivity(intent);
            }
        });

        ItemTabView scan = (ItemTabView) rootView.findViewById(R.id.view_scan);
        scan.setImgIconRes(R.mipmap.icon_qrcode_scaner);
        scan.setTvLabStr("扫一扫");
        scan.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                if (guest) {
                    AvatarLoader.promptLogin(activity);
                } else {
                    MipcaActivityCapture.start(activity);
                }
            }
        });

        ItemTabView nearBy = (ItemTabView) rootView.findViewById(R.id.view_company_near);
        nearBy.setImgIconRes(R.mipmap.icon_nearby_company);
        nearBy.setTvLabStr("附近的企业");
        nearBy.setContentStr("暂未开通");
        nearBy.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {

            }
        });
    }

    private void toggleDrawer() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toggleDrawer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Must be assigned before initView, because the row click handlers created there read this
        // flag.
        guest = UserSession.isGuest();
        initView();
        // The callback is registered before the badges are seeded, so a count change right after
        // seeding still arrives through onUnreadNumChanged.
        setReminderListening(true);
        refreshTips();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops ReminderManager's reference to this fragment, so no update reaches
        // its badge views after destruction.
        setReminderListening(false);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Reminder id 2 feeds the friends badge and id 3 the market badge; every other id is
        // ignored.
        switch (item.getId()) {
            case 2:
                personTips.setData(item.getUnread());
                break;
            case 3:
                companyTips.setData(item.getUnread());
                break;
        }
    }
}
