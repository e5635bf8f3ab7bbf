/*
 * The header of the friends list. It inflates header_friends, registers four tappable areas with
 * itself as the click handler, and turns each tap into one HeadClickListener call chosen by view
 * id. It also exposes the header's badge view. In edit mode nothing is inflated, so tipView stays
 * null.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.evtetia.bizim.R;

import com.custom.widget.TipsView;

/**
 * 好友头部View
 */

public class HeadViewFriends extends LinearLayout implements View.OnClickListener {

    private HeadClickListener listener;
    /**
     * Badge from the inflated layout; stays null in edit mode.
     */
    private TipsView tipView;

    public HeadViewFriends(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadViewFriends(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_friends, this);
            tipView = (TipsView) view.findViewById(R.id.tipview);
            // All four areas share this instance as their click handler, and onClick tells them
            // apart by id.
            view.findViewById(R.id.search_view).setOnClickListener(this);
            view.findViewById(R.id.view_firends).setOnClickListener(this);
            view.findViewById(R.id.view_company).setOnClickListener(this);
            view.findViewById(R.id.view_add_group).setOnClickListener(this);
        }
    }

    public TipsView getTipview() {
        return tipView;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set. Each of the four registered ids calls exactly
        // one method.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.view_firends:
                    listener.onFriendsClick();
                    break;
                case R.id.view_company:
                    listener.onCompanyClick();
                    break;
                case R.id.view_add_group:
                    listener.onAddGroupClick();
                    break;
                case R.id.search_view:
                    listener.onSearchClick();
                    break;
            }
        }
    }

    /**
     * One method for each tappable area registered in initView.
     */
    public interface HeadClickListener {
        void onSearchClick();

        void onFriendsClick();

        void onCompanyClick();

        void onAddGroupClick();
    }

    public void setListener(HeadClickListener listener) {
        this.listener = listener;
    }
}
