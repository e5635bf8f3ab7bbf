/*
 * Entry screen that hosts two pager tabs, login and new-user registration, under a titled bar.
 * initTitle builds the tab list, a FragmentAdapter over it and the ViewPager, then binds a
 * TitleIndicator to the pager starting at tab 0. The tab-selection callback takes no action for
 * either index.
 */
package com.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cc.evtetia.bizim.R;

import com.custom.fragment.FragmentAdapter;
import com.custom.fragment.TabInfo;
import com.custom.fragment.TitleIndicator;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口
 */
public class EnterActivity extends UIActivity {
    private ArrayList<TabInfo> tabs = new ArrayList<>();
    private FragmentAdapter pagerAdapter = null;
    private TitleIndicator indicator;
    private ViewPager viewPager;

    private void initTitle() {
        FcTitleTopBar title = (FcTitleTopBar) findViewById(R.id.lineTop);
        title.setTitle("云帆商务");
        title.setLeftImg(0);
        initPager();
    }

    private void initPager() {
        addTabs();
        pagerAdapter = new FragmentAdapter(mContext, getSupportFragmentManager(), tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so with two tabs the page that is not shown
        // stays alive when the user switches between them.
        viewPager.setOffscreenPageLimit(tabs.size());
        indicator = (TitleIndicator) this.findViewById(R.id.title_indicator);
        indicator.setSelCallback(new TitleIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(List<TabInfo> tabs, TabInfo selectedTabInfo, int selIdx) {
                switch (selIdx) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        });
        indicator.setDividersVisible(false);
        indicator.setup(0, tabs, viewPager);
    }

    private void addTabs() {
        // The last constructor argument matches each tab's position in the list, 0 and then 1.
        TabInfo tab1 = new TabInfo(0, "登录", LoginActivity.class, 0);
        TabInfo tab2 = new TabInfo(0, "注册新用户", PhoneActivity.class, 1);
        tabs.add(tab1);
        tabs.add(tab2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        initTitle();
    }
}
