/*
 * Lists company invitations in a RecyclerView through LoadMoreAdapter, one row per EmployeeInvites
 * item. onCreateDataViewHolder makes the adapter the click listener of the agree button, the
 * delete button and the whole row. onBindDataViewHolder fills the texts, tags those three views
 * with the holder, and shows either the two buttons or a state label, depending on the invite's
 * status. onClick reads the tagged holder and calls the matching OnInviteActionListener method
 * with the item and its position. The image loader is fetched lazily when the first row is
 * created, and only when the context is a UIActivity.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeInvites;

import com.custom.utils.AsyncImageLoader;
import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.activity.UIActivity;

import java.util.List;

public class CompanyInviteAdapter extends LoadMoreAdapter implements View.OnClickListener{
    private OnInviteActionListener actionListener;
    /**
     * Taken from the hosting UIActivity when the first row is created. It stays null if the
     * context is any other kind.
     */
    protected AsyncImageLoader imageLoader;

    public CompanyInviteAdapter(List items) {
        super(items);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The null check means the lookup is done only once, not for every row created.
        if(imageLoader == null && this.context instanceof UIActivity){
            imageLoader = ((UIActivity)context).getAsyncImageLoader();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_request, parent, false);
        CompanyInviteHolder holder = new CompanyInviteHolder(view);
        // The tags these listeners rely on are set in onBindDataViewHolder, not here.
        holder.agreeButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.itemLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items are expected to be EmployeeInvites; any other type throws ClassCastException.
        EmployeeInvites item = (EmployeeInvites) items.get(position);
        CompanyInviteHolder viewHolder = (CompanyInviteHolder) holder;
        CompanyV1_1Dto dto = item.Company;
        // 设置头像
        AvatarLoader.setDefaultAvatar(context, viewHolder.avatar);
        // With no company, the name and intro texts are cleared, so a recycled row does not keep
        // the text of the item it last showed.
        if(dto != null){
            // The name line joins the legal person's name and job title with a middle dot. The
            // intro wraps the brand name in title marks, followed by the fixed invitation text.
            viewHolder.nameText.setText(dto.LegalPersonName + "·" + dto.LegalPersonJobTitle);
            viewHolder.introText.setText("《" + dto.BrandName + "》邀请您加入");
        } else {
            viewHolder.nameText.setText("");
            viewHolder.introText.setText("");
        }
        // Data, position and tags are refreshed on every bind, so clicks on a recycled row report
        // its current item.
        viewHolder.data = item;
        viewHolder.position = position;
        viewHolder.agreeButton.setTag(viewHolder);
        viewHolder.deleteButton.setTag(viewHolder);
        viewHolder.itemLayout.setTag(viewHolder);

        // The status number is mapped to a VerifyStatusEnum, which picks which views are shown.
        VerifyStatusEnum status = VerifyStatusEnum.valueOf(Integer.valueOf(item.Status));
        // Each case sets the visibility of all three views, because rows are recycled and may hold
        // another invite's state.
        switch(status){
            // A pending invite shows the agree and delete buttons and hides the state label.
            case UN_CHECKED:
                viewHolder.agreeButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.stateText.setVisibility(View.GONE);
                break;
            // A rejected invite hides both buttons and shows a fixed rejected label.
            case NO_PASS:
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("已拒绝");
                break;
            // An accepted invite also hides the buttons, but takes its label text from the enum's
            // own name.
            case PASS:
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText(status.getName());
                break;
        }
    }

    /**
     * Keeps the row's views and the item and position that onClick forwards.
     */
    public class CompanyInviteHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView avatar;
        TextView nameText;
        TextView introText;
        TextView agreeButton;
        TextView deleteButton;
        TextView stateText;
        Object data;
        int position;

        public CompanyInviteHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.view_item);
            avatar = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            introText = (TextView) itemView.findViewById(R.id.tv_intro);
            agreeButton = (TextView) itemView.findViewById(R.id.tv_agree);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    public interface OnInviteActionListener{
        void onAgreeClick(Object data, int position);
        void onDeleteClick(Object data, int position);
        void onItemClick(Object data, int position);
    }

    public void setActionListener(OnInviteActionListener listener){
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without an action listener, clicks are dropped.
        if(actionListener != null){
            CompanyInviteAdapter.CompanyInviteHolder holder = (CompanyInviteAdapter.CompanyInviteHolder) v.getTag();
            // The clicked view's id decides the callback: agree, delete, or the whole row.
            switch (v.getId()){
                case R.id.tv_agree:
                    actionListener.onAgreeClick(holder.data, holder.position);
                    break;
                case R.id.tv_delete:
                    actionListener.onDeleteClick(holder.data, holder.position);
                    break;
                case R.id.view_item:
                    actionListener.onItemClick(holder.data, holder.position);
                    break;
            }
        }
    }
}
