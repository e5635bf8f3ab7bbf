/*
 * Lists employees in a RecyclerView with load more switched off, showing name, intro, portrait and
 * status markers for each EmployeeDto and passing taps to an OnEmployeeActionListener.
 * onCreateDataViewHolder gives the row root and the tip image the holder as their plain tag and
 * sends clicks from both to this adapter. onBindDataViewHolder stores the employee and position in
 * that holder, and onClick reads them back. The visibility of the tip, identity and arrow views is
 * set from UserSession checks and then passed to the listener's onItemBind.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.UserSession;
import com.ui.activity.UIActivity;

import java.util.List;

/**
 * 员工适配器
 */
public class EmployeeAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * Load more is turned off, so the list shows only what setItems supplies.
     */
    public EmployeeAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The loader is taken only from a UIActivity context; it must be non-null by the time a
        // row whose employee has a User is bound.
        if (loader == null && context instanceof UIActivity) {
            loader = (((UIActivity) context).getAsyncImageLoader());
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_employees, parent, false);
        EmployeeHolder viewHolder = new EmployeeHolder(view);

        viewHolder.tipImage.setOnClickListener(this);
        viewHolder.tipImage.setTag(viewHolder);
        // The root view carries the holder too, but onClick fires onItemClick only when the root's
        // id is R.id.view_item.
        view.setTag(viewHolder);
        view.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position argument is used directly as the list index.
        EmployeeDto entity = (EmployeeDto) items.get(position);
        EmployeeHolder viewHolder = (EmployeeHolder) holder;
        viewHolder.employee = entity;
        viewHolder.position = position;
        viewHolder.nameText.setText(entity.Name);

        if (entity != null) {
            AvatarLoader.setEmployeeInfo(entity, viewHolder.nameText, viewHolder.introText);
        }
        final MemberV1_1Dto member = entity.User;

        // The default avatar goes in first, so a recycled row shows the placeholder when there is
        // no member; otherwise the resized portrait is loaded over it.
        AvatarLoader.setDefaultAvatar(context, viewHolder.headImage);
        if (member != null) {
            loader.display(viewHolder.headImage, member.PortraitUrl + "?imageView2/1/w/100/h/100", loader, context);
        }
        // If both checks pass, the tip is hidden. If the employee check passes but the member
        // check fails, the tip is shown. If the employee check fails, the tip is shown and the
        // identity text is hidden. The arrow is visible in every case.
        if (UserSession.checkEmployee(entity)) {
            if (UserSession.checkMember(member)) {
                viewHolder.tipImage.setVisibility(View.GONE);
            } else {
                viewHolder.tipImage.setVisibility(View.VISIBLE);
            }
            viewHolder.identityText.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipImage.setVisibility(View.VISIBLE);
            viewHolder.identityText.setVisibility(View.GONE);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        }
        // onItemBind runs after the visibility rules above, so the visibility it sets on
        // tipImage, identityText or arrowImage wins.
        if (listener != null) {
            listener.onItemBind(viewHolder.tipImage, viewHolder.arrowImage, viewHolder.identityText, viewHolder.employee);
        }
    }

    /**
     * Gets onItemBind during each bind and the tip and row clicks from onClick.
     */
    private OnEmployeeActionListener listener;

    public void setListener(OnEmployeeActionListener listener) {
        this.listener = listener;
    }

    protected class EmployeeHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView introText;
        TextView stateText;
        ImageView tipImage;
        TextView identityText;
        ImageView arrowImage;

        Object employee;
        int position;

        public EmployeeHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.img_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            introText = (TextView) view.findViewById(R.id.tv_intro);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            tipImage = (ImageView) view.findViewById(R.id.img_tip);
            identityText = (TextView) view.findViewById(R.id.tv_identity);
            arrowImage = (ImageView) view.findViewById(R.id.iv_right_arrows);
        }
    }

    public interface OnEmployeeActionListener {
        void onItemBind(ImageView tipImage, ImageView arrowImage, TextView identityText, Object data);

        void onTipClick(Object data, int position);

        void onItemClick(Object data, int position);
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    @Override
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Both clickable views store the holder as their plain tag, so getTag() here returns it.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            EmployeeHolder tag = (EmployeeHolder) view.getTag();
            switch (view.getId()) {
                case R.id.img_tip:
                    listener.onTipClick(tag.employee, tag.position);
                    break;
                case R.id.view_item:
                    listener.onItemClick(tag.employee, tag.position);
                    break;
            }
        }
    }
}
