/*
 * Lists EmployeeDto search results on top of LoadMoreAdapter, with loadMoreEnabled off and one
 * data view type. Each row has avatar, name and intro, plus either an add button or a relationship
 * label. Binding stores the employee and its position in the holder and makes the holder the tag
 * of the add button and the item view. onClick reads the tag back and routes by view id to the
 * FriendSearchListener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.activity.UIActivity;
import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;

import java.util.List;

public class FriendSearchAdapter extends LoadMoreAdapter {

    public interface FriendSearchListener {
        void onAddClick(Object employee, int position);
        void onItemClick(Object employee, int position);
    }

    private FriendSearchListener listener;

    public FriendSearchAdapter(List list) {
        super(list);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int dataViewHolderIndex) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The loader is taken lazily from the hosting UIActivity on the first holder creation.
        if (loader == null && context instanceof UIActivity)
            loader = ((UIActivity)context).getAsyncImageLoader();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend_search, parent, false);
        SearchHolder holder = new SearchHolder(view);
        holder.addButton.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        EmployeeDto employee = (EmployeeDto)items.get(position);
        SearchHolder holder = (SearchHolder)baseHolder;
        // A null entry blanks both text views instead of keeping recycled text.
        if (employee != null){
            holder.nameView.setText(employee.Name);
            AvatarLoader.setEmployeeInfo(employee, holder.nameView, holder.introView);
        } else {
            holder.nameView.setText("");
            holder.introView.setText("");
        }
        // Set even for a null employee, so a click on such a row reports null with its position.
        holder.employee = employee;
        holder.position = position;
        holder.addButton.setTag(holder);
        holder.itemView.setTag(holder);

        // 头像
        MemberV1_1Dto member = employee != null ? employee.User : null;
        // The default avatar goes in first; the portrait URL is then loaded unchanged, without any
        // suffix.
        AvatarLoader.setDefaultAvatar(context, holder.headView);
        if (member != null){
            loader.display(holder.headView, employee.User.PortraitUrl, loader, context);
        }
        // 状态
        if (employee == null) {
            holder.addButton.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            return;
        }
        // NONE offers the add button; CHECKING and FRIEND hide it and show the enum's name
        // instead. Other values leave both views unchanged.
        FriendRelationshipEnum status = FriendRelationshipEnum.valueOf(employee.RelationshipOfUs);
        switch (status) {
            case NONE:
                holder.addButton.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                break;
            case CHECKING:
            case FRIEND:
                holder.addButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(status.getName());
                break;
        }
    }

    public void setOnSearchActionListener(FriendSearchListener l) {
        listener = l;
    }

    /**
     * Dispatches by view id; clicks are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            SearchHolder holder = (SearchHolder)v.getTag();
            switch (v.getId()){
                case R.id.view_item:
                    listener.onItemClick(holder.employee, holder.position);
                    break;
                case R.id.tv_add:
                    listener.onAddClick(holder.employee, holder.position);
                    break;
            }
        }
    }

    protected class SearchHolder extends RecyclerView.ViewHolder {

        /**
         * Refers to the view_item child and hides ViewHolder's own itemView field, which onClick's
         * id check relies on.
         */
        View itemView;
        ImageView headView;
        TextView nameView, introView, addButton, stateView;
        Object employee;
        int position;

        public SearchHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.view_item);
            headView = (ImageView) view.findViewById(R.id.img_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            introView = (TextView) view.findViewById(R.id.tv_intro);
            addButton = (TextView) view.findViewById(R.id.tv_add);
            stateView = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
