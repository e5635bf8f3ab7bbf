/*
 * Hosts a two-page contacts screen in a ViewPager: page 0 holds a ContactByPersonFragment and page
 * 1 a ContactByEntFragment. The pager is driven both by swipes and by the title bar's left and
 * right tabs. Tab clicks move the pager and page changes reselect the matching tab, and both paths
 * update selectedTab, which is then sent to group management. The right title image opens a popup
 * menu, and in guest mode every menu action shows a login prompt instead. onCreateView must run
 * before onActivityCreated, which captures the activity and guest flag and then builds the title
 * bar and pager; results for request code 100 are passed to both child pages.
 */
package com.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.IMMenuEnum;

import com.ui.AvatarLoader;
import com.ui.IMMenuPopup;
import com.ui.UserSession;
import com.ui.activity.GroupManagementActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MipcaActivityCapture;
import com.ui.activity.SearchFriendActivity;
import com.ui.adapter.MyFragmentPagerAdapter;
import com.ui.widget.TabTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人模块
 *
 */
public class ContactsFragment extends UIFragment {


    /**
     * Inflated in onCreateView. Every findViewById lookup below goes through it, so the title bar
     * and pager can only be set up after it is assigned.
     */
    private View rootView;
    private TabTitleBar titleTabBar;
    private ViewPager viewPager;
    private Fragment personFragment;
    private Fragment enterpriseFragment;
    /**
     * Read once in onActivityCreated and never re-read, so a login-state change after that point
     * does not reach the menu handler.
     */
    private boolean guestMode;

    /**
     * Sent as the "tag" extra when group management is opened. The left tab and page 0 set it to
     * "person", the right tab and page 1 to "enterprise"; it starts as "person".
     */
    private String selectedTab="person";

    private void initTitleBar() {
        titleTabBar = (TabTitleBar) rootView.findViewById(R.id.title_tab_bar);
        titleTabBar.setLeftRightText("按个人", "按公司");
        // initTitleBar runs before initViewPager, so the tab handlers check viewPager for null. A
        // tab tapped before the pager exists changes nothing, not even selectedTab.
        titleTabBar.setTitleTabBarDelegate(new TabTitleBar.TitleBarDelegate() {
            @Override
            public void onLeftTab() {
                if (viewPager != null) {
                    selectedTab = "person";
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onRightTab() {
                if (viewPager != null) {
                    selectedTab = "enterprise";
                    viewPager.setCurrentItem(1);
                }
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

    private void toggleDrawer() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity ma = (MainActivity) getActivity();
        ma.toggleDrawer();
    }

    private void showAddMenu()
    {
        List<IMMenuEnum> menus = new ArrayList<>();
        menus.add(IMMenuEnum.GROUP_ADD_DELETE);
        menus.add(IMMenuEnum.ADD_FRIEND);
        menus.add(IMMenuEnum.QR_CODE);

        // activity is the field assigned in onActivityCreated, so the menu can only be built after
        // that call.
        IMMenuPopup popup = new IMMenuPopup(activity, menus);
        popup.setOnMenuItemSelectedListener(new IMMenuPopup.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(IMMenuEnum item) {
                // The guest check happens when an item is selected, so guests still see the full
                // menu, and every choice leads to the login prompt.
                if (guestMode) {
                    AvatarLoader.promptLogin(activity);
                    return;
                }

                switch (item) {
                    case GROUP_ADD_DELETE:
                        Intent groupInfoIntent = new Intent(activity, GroupManagementActivity.class);
                        groupInfoIntent.putExtra("tag",selectedTab);
                        // Request code 100 must match the case in onActivityResult, or the result
                        // is not forwarded to the pages.
                        startActivityForResult(groupInfoIntent, 100);
                        break;
                    case ADD_FRIEND:
                        SearchFriendActivity.start(activity);
                        break;
                    case QR_CODE:
                        MipcaActivityCapture.start(activity);
                        break;
                }
            }
        });
        // The popup is anchored to the img_right view inside rootView.
        popup.show(rootView.findViewById(R.id.img_right));
    }

    public void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        personFragment = new ContactByPersonFragment();
        enterpriseFragment = new ContactByEntFragment();

        fragmentList.add(personFragment);
        fragmentList.add(enterpriseFragment);
        // The child fragment manager makes both pages children of this fragment.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With two pages the limit is 2, so neither page is torn down while the other is shown.
        // Both therefore stay alive to receive forwarded results.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; each resets selectedTab so swipes and tab clicks
                // leave the same state.
                switch (position) {
                    case 0: {
                        selectedTab = "person";
                        titleTabBar.selectLeftTab();
                    }
                    break;
                    case 1:
                        selectedTab = "enterprise";
                        titleTabBar.selectRightTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before initTitleBar and initViewPager because the menu and intents use activity.
        activity= getActivity();
        guestMode = UserSession.isGuest();
        initTitleBar();
        initViewPager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are forwarded. Both pages receive them whichever tab opened
        // group management.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Both page fields are non-null here because initViewPager ran in
                    // onActivityCreated before any result could arrive.
                    personFragment.onActivityResult(requestCode, resultCode, data);
                    enterpriseFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is not attached to container and gets no layout
        // params from it.
        rootView = inflater.inflate(R.layout.fragment_contacts, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
