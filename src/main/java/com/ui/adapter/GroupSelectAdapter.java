/*
 * Backs a ListView-style list of selectable BaseGroup rows, each showing the group name and a
 * selected or unselected icon, and reports row taps to an OnGroupClickListener. getView reuses a
 * passed-in row when there is one and keeps a GroupHolder on both the row and its item layout. It
 * refreshes the holder's group and position on every call, so onClick, which reads the holder from
 * the clicked view's tag, reports the row's current item.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BaseGroup;

import com.ui.BaseListAdapter;

import java.util.List;

/**
 * 动态讲述空间
 */
public class GroupSelectAdapter extends BaseListAdapter {

    private OnGroupClickListener listener;

    public GroupSelectAdapter(Context context, List list) {
        super(context, list);
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final GroupHolder holder;
        if (view == null) {
            holder = new GroupHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_group, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.selectIcon = (ImageView) view.findViewById(R.id.img_select);
            holder.itemLayout = view.findViewById(R.id.view_item);
            holder.itemLayout.setOnClickListener(this);
            holder.itemLayout.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        BaseGroup baseGroup = (BaseGroup) items.get(position);
        holder.group = baseGroup;
        holder.position = position;
        holder.nameText.setText(baseGroup.Name);
        // The icon follows isSelected at bind time, so a change to the flag shows only after the
        // row is drawn again.
        if (baseGroup.isSelected) {
            holder.selectIcon.setImageResource(R.mipmap.icon_xuanze);
        } else {
            holder.selectIcon.setImageResource(R.mipmap.icon_weixuanze);
        }
        return view;
    }

    /**
     * Only clicks from the item layout reach the listener; its tag is the holder set in getView.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            GroupHolder holder = (GroupHolder) view.getTag();
            switch (view.getId()) {
                case R.id.view_item:
                    listener.onItemClick(holder.position, holder.group);
                    break;
            }
        }
    }

    static class GroupHolder {
        View itemLayout;
        TextView nameText;
        ImageView selectIcon;
        Object group;
        int position;
    }

    /**
     * Takes the position first and the group second, the reverse order of the other listeners
     * here.
     */
    public interface OnGroupClickListener {
        void onItemClick(int pos, Object obj);
    }
}
