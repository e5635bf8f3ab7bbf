/*
 * Shows a list of CompanyV1_1Dto records, one row each with the brand name, a status icon and a
 * category icon, and passes row clicks to an optional OnAuthClickListener. onCreateDataViewHolder
 * makes the adapter the row's click handler and tags the row with its holder. onBindDataViewHolder
 * then stores the bound item and position on that holder, so onClick can read them back from the
 * clicked view's tag.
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

import com.ui.LoadMoreAdapter;

import java.util.List;

public class AuthCompanyAdapter extends LoadMoreAdapter {
    private OnAuthClickListener listener;

    public AuthCompanyAdapter(List items) {
        super(items);
    }

    @Override
    public int getDataViewType(int position) {
        // Every row uses the same layout, so one view type, 0, is returned for all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch_authentication_company, parent, false);
        AuthViewHolder viewHolder = new AuthViewHolder(view);
        // The whole row is the click target, and the holder is stored as its tag so onClick can
        // recover the item and position without a lookup.
        view.setOnClickListener(this);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompanyV1_1Dto company = (CompanyV1_1Dto) items.get(position);

        AuthViewHolder viewHolder = (AuthViewHolder) holder;
        // Position and item are saved on every bind because holders are recycled; onClick reports
        // whatever was bound last.
        viewHolder.position = position;
        viewHolder.data = company;

        viewHolder.nameView.setText(company.BrandName);
        // VerifyStatus is an int mapped through VerifyStatusEnum; only PASS shows icon_tip, while
        // NO_PASS, PASSING and UN_CHECKED all show icon_red.
        VerifyStatusEnum enumValue = VerifyStatusEnum.valueOf(company.VerifyStatus);
        switch (enumValue) {
            case PASS:
                viewHolder.tipIcon.setImageResource(R.mipmap.icon_tip);
                break;
            case NO_PASS:
                viewHolder.tipIcon.setImageResource(R.mipmap.icon_red);
                break;
            case PASSING:
                viewHolder.tipIcon.setImageResource(R.mipmap.icon_red);
                break;
            case UN_CHECKED:
                viewHolder.tipIcon.setImageResource(R.mipmap.icon_red);
                break;
        }

        // Category icon rule: a non-empty Id with VerifyStatus 1 shows icon_business when
        // NotAllPass is set and icon_enterprise otherwise; any other status shows
        // icon_gray_business; an empty or null Id shows icon_personage. E.g. Id set, VerifyStatus
        // 1, NotAllPass false gives icon_enterprise.
        if (!TextUtils.isEmpty(company.Id)) {
            if (company != null) {
                if (company.VerifyStatus == 1) {
                    if (company.NotAllPass) {
                        viewHolder.categoryIcon.setImageResource(R.mipmap.icon_business);
                    } else {
                        viewHolder.categoryIcon.setImageResource(R.mipmap.icon_enterprise);
                    }
                } else {
                    viewHolder.categoryIcon.setImageResource(R.mipmap.icon_gray_business);
                }
            } else {
                viewHolder.categoryIcon.setImageResource(R.mipmap.icon_personage);
            }
        } else {
            viewHolder.categoryIcon.setImageResource(R.mipmap.icon_personage);
        }
    }

    public void setListener(OnAuthClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then a click on view_item is forwarded, if a
        // listener is set, with the data and position bound to the holder.
        super.onClick(v);
        AuthViewHolder tag = (AuthViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.view_item:
                if (listener != null) {
                    listener.onItemClick(tag.data, tag.position);
                }
                break;
        }
    }

    public interface OnAuthClickListener {
        void onItemClick(Object data, int currentPosition);
    }

    /**
     * Looks up its views inside the view_item child of the inflated row; data and position are
     * filled in on each bind.
     */
    class AuthViewHolder extends RecyclerView.ViewHolder {
        Object data;
        ImageView categoryIcon, tipIcon;
        TextView nameView;
        int position;

        public AuthViewHolder(View itemView) {
            super(itemView);

            View viewItem = itemView.findViewById(R.id.view_item);

            categoryIcon = (ImageView) viewItem.findViewById(R.id.img_category);
            tipIcon = (ImageView) viewItem.findViewById(R.id.img_tip);
            nameView = (TextView) viewItem.findViewById(R.id.tv_name);
        }
    }
}
