/*
 * Describes one tab: its index, title, layout, data payload, header view and a flag telling
 * whether its data has been handed to its fragment. The constructor stores the data and then
 * creates the fragment reflectively through fragmentClass's public no-argument constructor. Any
 * failure there is swallowed and leaves fragment null. TitleIndicator later attaches the header
 * view and sets or clears the loaded flag. FragmentAdapter replaces fragment with the instance the
 * pager uses.
 */
package com.custom.fragment;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.custom.lib.R;

/**
 * Tab Model
 */
@SuppressLint("ParcelCreator")
public class TabInfo implements Parcelable {

    public Fragment fragment = null;
    public Class fragmentClass = null;
    /**
     * TitleIndicator passes this value as the tab's icon drawable id; 0 hides the icon.
     */
    private int index;
    private String title;
    /**
     * The header layout inflated by TitleIndicator; no setter changes it.
     */
    private int layoutResId = R.layout.top_tab_indicator;
    private boolean loaded;

    private View view;
    private Object data;

    public TabInfo(int index, String title, Class fragmentClass, Object t) {
        this.index = index;
        this.title = title;
        this.fragmentClass = fragmentClass;
        // Data is set before the fragment is created.
        setData(t);
        initFragment();
    }

    public Object getData() {
        return data;
    }

    public void setView(View v) {
        view = v;
    }

    public void setData(Object t) {
        data = t;
    }

    public void setLoaded(boolean b) {
        loaded = b;
    }

    public View getView() {
        return view;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return this.title;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public void initFragment() {
        try {

            // The null check keeps a fragment that is already set, so repeated calls never replace
            // it.
            if (fragment == null)
                fragment = (android.support.v4.app.Fragment) fragmentClass.getConstructor().newInstance();

        } catch (Exception e) {
        }
    }

    public void writeToParcel(Parcel dest, int flags) {

    }

}
