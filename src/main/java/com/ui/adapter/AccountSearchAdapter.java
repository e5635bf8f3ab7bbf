/*
 * RecyclerView adapter for account search results. Each row shows a member's real name, phone
 * number and avatar. There is only one row type, and load-more is turned off. The row's view
 * holder is stored as the tag of both clickable views, so a single onClick can recover the row's
 * data and position and pass them to the registered listener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.activity.UIActivity;
import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;

import java.util.List;

/**
 * 账号搜索结果 展示适配器
 */
public class AccountSearchAdapter extends LoadMoreAdapter {

    private OnItemClickListener listener;

    public AccountSearchAdapter(List items) {
        super(items);
        // Turned off after super so that the base constructor's value is overridden and no
        // load-more footer is used for search results.
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The image loader is fetched lazily from the hosting UIActivity on the first holder
        // creation. If the context is not a UIActivity, loader stays unset.
        if (loader == null && context instanceof UIActivity) {
            loader = ((UIActivity) context).getAsyncImageLoader();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_search, parent, false);
        AccountViewHolder holder = new AccountViewHolder(view);
        // The adapter itself is the click listener for both views; the tags that onClick reads are
        // set later, on each bind.
        holder.tvAdd.setOnClickListener(this);
        holder.viewItem.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberV1_1Dto data = (MemberV1_1Dto) items.get(position);

        AccountViewHolder vh = (AccountViewHolder) holder;

        //名字
        vh.tvName.setText(data.RealName);
        //手机号
        vh.tvIntro.setText("手机号:" + data.PhoneNumber);

        // The data and position are saved on the holder so that a click reports the item as it was
        // last bound.
        vh.data = data;
        vh.position = position;
        vh.tvAdd.setTag(vh);
        vh.viewItem.setTag(vh);

        //头像
        AvatarLoader.setDefaultAvatar(context, vh.imgHead);
        if (data != null) {
            loader.display(vh.imgHead, data.PortraitUrl, loader, context);
        }

    }


    protected class AccountViewHolder extends RecyclerView.ViewHolder {

        public AccountViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView.findViewById(R.id.view_item);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_intro);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }

        View viewItem;
        ImageView imgHead;
        TextView tvName;
        TextView tvIntro;
        TextView tvAdd;
        TextView tvState;
        Object data;
        int position;
    }

    /**
     * item  点击事件监听器
     */
    public static interface OnItemClickListener {

        public void onItemClick(Object o, int position);

        public void onItemLongClick(Object o, int position);
    }

    /**
     * 设置 item 点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新 列表
     */
    @Override
    public void setItems(List list) {
        // The list is replaced by reference and the whole list is redrawn, with no per-item
        // animations.
        this.items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored. The holder comes from the tag set in
        // onBindDataViewHolder, and the listener method called depends on which view was clicked.
        if (listener != null) {
            AccountViewHolder vh = (AccountViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.view_item:
                    listener.onItemLongClick(vh.data, vh.position);
                    break;
                case R.id.tv_add:
                    listener.onItemClick(vh.data, vh.position);
                    break;
                default:
                    break;
            }

        }
    }
}
