/*
 * Shows BaseGroup names as a horizontal strip of tappable labels in a RecyclerView with load more
 * off. The selected group is coloured with text_blue and the rest with text_blk_40. The name label
 * is both the click target and the holder of its HorizontalGroupHolder tag. Each bind refreshes
 * the holder's group and position, and onClick passes them to an OnHorizontalGroupClickListener.
 */
package com.ui.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BaseGroup;

import com.ui.LoadMoreAdapter;

import java.util.List;

/**
 * 动态讲述空间
 */
public class HorizontalGroupAdapter extends LoadMoreAdapter {

    public HorizontalGroupAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_dynamic_horizontal_group, parent, false);
        HorizontalGroupHolder viewHolder = new HorizontalGroupHolder(view);
        // Passing this as a click listener compiles only because LoadMoreAdapter is itself a
        // View.OnClickListener.
        viewHolder.nameText.setOnClickListener(this);
        viewHolder.nameText.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position argument is used directly as the list index; items must be BaseGroup
        // objects.
        BaseGroup baseGroup = (BaseGroup) items.get(position);
        HorizontalGroupHolder viewHolder = (HorizontalGroupHolder) holder;
        viewHolder.group = baseGroup;
        viewHolder.position = position;
        viewHolder.nameText.setText(baseGroup.Name);
        // The colour is picked from isSelected on every bind, so a recycled label never keeps the
        // previous group's colour.
        if (baseGroup.isSelected) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_blk_40));
        }
    }

    private OnHorizontalGroupClickListener listener;

    public void setListener(OnHorizontalGroupClickListener listener) {
        this.listener = listener;
    }

    protected class HorizontalGroupHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        Object group;
        int position;

        public HorizontalGroupHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * With no listener set, taps are dropped; the holder is read from the label's plain tag.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            HorizontalGroupHolder tag = (HorizontalGroupHolder) view.getTag();
            switch (view.getId()) {
                case R.id.tv_name:
                    listener.onItemClick(tag.group, tag.position);
                    break;
            }
        }
    }

    public interface OnHorizontalGroupClickListener {
        void onItemClick(Object data, int position);
    }

}
