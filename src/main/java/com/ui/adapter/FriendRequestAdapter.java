/*
 * Shows FriendRequest items on top of LoadMoreAdapter, with loadMoreEnabled off and one data view
 * type. Each row shows the sender's avatar, name and intro, a category icon taken from the
 * sender's company, and either agree and delete buttons or a state label chosen by the request's
 * status. At bind time the holder records the request and its position and becomes the tag of the
 * three clickable views. onClick reads the tag back and routes by view id to the
 * FriendRequestListener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.FriendRequest;

import com.ui.activity.UIActivity;
import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;

import java.util.List;

public class FriendRequestAdapter extends LoadMoreAdapter {

    public interface FriendRequestListener {
        void onAgreeClick(Object request, int position);
        void onDeleteClick(Object request, int position);
        void onItemClick(Object request, int position);
    }

    private FriendRequestListener listener;

    /**
     * loadMoreEnabled is cleared after the base constructor has run.
     */
    public FriendRequestAdapter(List list) {
        super(list);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int dataViewHolderIndex) {
        // Every data row uses the same type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The image loader is fetched lazily from the hosting UIActivity when the first holder is
        // created; with any other context it stays as it was.
        if (loader == null && context instanceof UIActivity)
            loader = ((UIActivity)context).getAsyncImageLoader();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend_new, parent, false);
        RequestHolder holder = new RequestHolder(view);
        // All three views share this adapter's onClick, which tells them apart by view id.
        holder.agreeButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        FriendRequest request = (FriendRequest) items.get(position);
        RequestHolder holder = (RequestHolder) baseHolder;
        EmployeeDto sender = request.Sender;
        // The avatar is reset to the default first, so a recycled row whose sender or User is null
        // shows no earlier image.
        AvatarLoader.setDefaultAvatar(context, holder.headView);
        if (sender != null){
            holder.nameView.setText(sender.Name);
            CompanyV1_1Dto company = sender.Company;
            AvatarLoader.setEmployeeInfo(sender, holder.nameView, holder.introView);
            if (sender.User != null) {
                // A fixed resize suffix asking for width 100 and height 100 is appended to
                // PortraitUrl before loading.
                loader.display(holder.headView, sender.User.PortraitUrl+"?imageView2/1/w/100/h/100", loader, context);
            }
        } else {
            holder.nameView.setText("");
            holder.introView.setText("");
        }
        // Holder fields and tags are refreshed on every bind, so onClick sees this row's current
        // request and position.
        holder.request = request;
        holder.position = position;
        holder.agreeButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.itemView.setTag(holder);

        // UN_CHECKED shows agree and delete. NO_PASS and PASS hide them and show the label, with
        // fixed text for NO_PASS and the enum's name for PASS. Other statuses change none of these
        // views.
        VerifyStatusEnum status = VerifyStatusEnum.valueOf(request.Status);
        switch (status) {
            case UN_CHECKED:
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                break;
            case NO_PASS:
                holder.agreeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("已拒绝");
                break;
            case PASS:
                holder.agreeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(status.getName());
                break;
        }

        CompanyV1_1Dto company = sender != null ? sender.Company : null;
        // Same rule as the company list: VerifyStatus 1 gives icon_business or icon_enterprise
        // depending on NotAllPass, and any other status gives the grey business icon.
        if (company != null && !TextUtils.isEmpty(company.Id)){
            holder.categoryView.setVisibility(View.VISIBLE);
            if (company != null){
                if(company.VerifyStatus == 1){
                    if (company.NotAllPass){
                        holder.categoryView.setImageResource(R.mipmap.icon_business);
                    } else {
                        holder.categoryView.setImageResource(R.mipmap.icon_enterprise);
                    }
                } else {
                    holder.categoryView.setImageResource(R.mipmap.icon_gray_business);
                }
            } else {
                holder.categoryView.setImageResource(R.mipmap.icon_personage);
            }
        } else {
            // A missing company or empty Id still shows the icon, using the personage image.
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setImageResource(R.mipmap.icon_personage);
        }


    }

    public void setOnFriendRequestListener(FriendRequestListener l) {
        listener = l;
    }

    /**
     * Ids other than the three handled ones are ignored, as are all clicks while no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            RequestHolder holder = (RequestHolder) v.getTag();
            switch (v.getId()) {
                case R.id.view_item:
                    listener.onItemClick(holder.request, holder.position);
                    break;
                case R.id.tv_agree:
                    listener.onAgreeClick(holder.request, holder.position);
                    break;
                case R.id.tv_delete:
                    listener.onDeleteClick(holder.request, holder.position);
                    break;
            }
        }

    }

    public class RequestHolder extends RecyclerView.ViewHolder {

        /**
         * Bound to the view_item child and hides ViewHolder's own itemView field, so
         * holder.itemView in this adapter means that child.
         */
        View itemView;
        ImageView headView, categoryView;
        TextView nameView, introView, agreeButton, deleteButton, stateView;
        Object request;
        int position;

        public RequestHolder(View view) {
            super(view);

            itemView = view.findViewById(R.id.view_item);
            headView = (ImageView) view.findViewById(R.id.img_head);
            categoryView = (ImageView)view.findViewById(R.id.img_category);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            introView = (TextView) view.findViewById(R.id.tv_intro);
            agreeButton = (TextView) view.findViewById(R.id.tv_agree);
            deleteButton = (TextView) view.findViewById(R.id.tv_delete);
            stateView = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
