/*
 * RecyclerView adapter for picking a friend group. Each row shows the group name and a check mark
 * when the group's isSelected flag is set. There is a single row type and load-more is turned off.
 * The holder is stored as the row view's tag when it is created, and onClick reads that tag back
 * to report the group and its position to the listener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroup;

import com.ui.LoadMoreAdapter;

import java.util.List;

/**
 * 选择群组 展示适配器
 */
public class FriendGroupAdapter extends LoadMoreAdapter implements View.OnClickListener {

    private FriendGroupAdapter.OnItemClickListener listener;

    public FriendGroupAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_select2, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        holder.viewItem.setOnClickListener(this);
        // Set once at creation, since the holder object stays tied to this view for life; the data
        // and position on it are refreshed on each bind.
        holder.viewItem.setTag(holder);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The passed position is replaced by the base class's data position for this holder, and
        // that is the index used to read items.
        position = getDataPosition(holder);
        FriendGroup data = (FriendGroup) items.get(position);
        GroupViewHolder vh = (GroupViewHolder) holder;

        vh.tvLabel.setText(data.Name);
        vh.data = data;
        vh.position = position;

        // Both branches set the visibility, so a recycled row never keeps the check mark of a
        // group it showed before.
        if (data.isSelected) {
            vh.imgMore.setImageResource(R.mipmap.icon_dagou);
            vh.imgMore.setVisibility(View.VISIBLE);
        } else {
            vh.imgMore.setVisibility(View.GONE);
        }

    }


    protected class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView.findViewById(R.id.view_item);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_lab);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            imgMore = (ImageView) itemView.findViewById(R.id.img_more);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);

            //默认隐藏
            tvContent.setVisibility(View.GONE);
        }

        View viewItem;
        private TextView tvLabel; // 名称
        private TextView tvContent;
        private ImageView imgMore; // 选中标记
        private ImageView imgIcon; // 图标
        Object data;
        int position;
    }

    /**
     * item  点击事件监听器
     */
    public static interface OnItemClickListener {

        public void onItemClick(Object o, int position);
    }

    /**
     * 设置 item 点击事件监听器
     */
    public void setOnItemClickListener(FriendGroupAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set; callers toggle isSelected themselves and
        // refresh the list.
        if (listener != null) {
            GroupViewHolder vh = (GroupViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.view_item:
                    listener.onItemClick(vh.data, vh.position);
                    break;
                default:
                    break;
            }

        }
    }
}
