/*
 * Lists Friend records, showing each friend's name and intro through AvatarLoader.setEmployeeInfo
 * and an avatar loaded by the host UIActivity's async image loader. Rows are tagged with their
 * holder, which stores the bound friend and position for click reporting through
 * OnFriendClickListener. Load-more is disabled in the constructor.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.activity.UIActivity;

import java.util.List;

public class FriendListAdapter extends LoadMoreAdapter {
    private OnFriendClickListener listener;

    public FriendListAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The inherited loader is fetched once, and only when the context is a UIActivity; binding
        // then uses it for portraits.
        if(loader == null && context instanceof UIActivity){
            loader = ((UIActivity)context).getAsyncImageLoader();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_child, parent, false);
        FriendViewHolder viewHolder = new FriendViewHolder(view);
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        Friend friend = (Friend) items.get(position);

        FriendViewHolder viewHolder = (FriendViewHolder) holder;
        viewHolder.data = friend;
        viewHolder.position = position;

        // A Friend without an inner Friend employee gets an empty name and intro, so recycled rows
        // do not show old text.
        if (friend.Friend != null) {
            AvatarLoader.setEmployeeInfo(friend.Friend, viewHolder.nameView, viewHolder.introView);
        } else {
            viewHolder.nameView.setText("");
            viewHolder.introView.setText("");
        }

        MemberV1_1Dto userDto = friend.Friend != null ? friend.Friend.User : null;
        // The default avatar is set first; a portrait URL with the fixed query suffix replaces it
        // only when the friend has a User.
        AvatarLoader.setDefaultAvatar(context, viewHolder.avatar);

        if (userDto != null) {
            loader.display(viewHolder.avatar, userDto.PortraitUrl + "?imageView2/1/w/100/h/100", loader, context);
        }
    }

    public void setListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Unlike the other adapters here, the base class's onClick is not called. Only a view with
        // id ll_bcard triggers onCardClick, using the data and position from its tag.
        if (listener != null) {
            FriendViewHolder tag = (FriendViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.ll_bcard:
                    listener.onCardClick(tag.data, tag.position);
                    break;
            }
        }
    }

    public interface OnFriendClickListener {
        void onCardClick(Object data, int currentPosition);
    }

    protected class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView introView;
        Object data;
        int position;

        public FriendViewHolder(View view) {
            super(view);

            avatar = (ImageView) view.findViewById(R.id.img_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            introView = (TextView) view.findViewById(R.id.tv_intro);
        }
    }
}
