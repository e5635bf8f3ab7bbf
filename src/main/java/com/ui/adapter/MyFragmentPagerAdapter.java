/*
 * Pager adapter that serves fragments from a list supplied by the caller. The page count and the
 * page for each index come straight from that list. It also remembers the fragment the pager last
 * made primary.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment 页面适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;//装载Fragment的容器
    Fragment currentFragment;
    // 构造函数，传入FragmentManager、以及一个装载Fragment的容器
    public MyFragmentPagerAdapter(FragmentManager fm,
                                  ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied, so the page count follows later changes made
        // to the caller's list.
        this.fragments = fragments;
    }
    @Override
    public int getCount() {
        return fragments.size();//页卡数
    }
    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);//获取装载Fragments的集合(即选中的那个页卡)
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before super runs, so that currentFragment always matches the object the pager
        // last passed in as primary.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
