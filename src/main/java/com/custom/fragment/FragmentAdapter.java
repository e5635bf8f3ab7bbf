/*
 * Feeds a ViewPager one fragment per TabInfo entry. getItem hands over the fragment each tab
 * already holds. instantiateItem then writes back whatever instance the pager actually attached,
 * so the tab list keeps pointing at the live fragment. The adapter keeps the caller's list rather
 * than a copy, so changes to it show up on the next data-set change.
 */
package com.custom.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment Adapter
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<TabInfo> tabs = null;
    Context context = null;

    public FragmentAdapter(Context con, FragmentManager fm, ArrayList<TabInfo> tabs2) {
        super(fm);
        tabs = tabs2;
        context = con;
    }

    @Override
    public int getCount() {
        // A null or empty tab list both give 0 pages.
        return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end yields null rather than throwing.
        if (tabs != null && position < tabs.size())
            fragment = tabs.get(position).getFragment();
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // edits to the tab list are picked up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The state adapter can return an existing or restored fragment instead of the one from
        // getItem; storing it keeps TabInfo.fragment on the attached instance.
        tabs.get(position).fragment = (Fragment) super.instantiateItem(container, position);
        return tabs.get(position).fragment;
    }
}
