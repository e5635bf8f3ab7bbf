/*
 * Lists blacklist entries, each row an ItemSwitchView2 labelled with a company brand name or an
 * employee name plus a category icon, and reports switch toggles to an OnShieldSwitchListener.
 * onCreateDataViewHolder wires the switch delegate once per holder. The delegate reads data and
 * position from the holder when the toggle happens, so it reports the item most recently bound by
 * onBindDataViewHolder.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BlacklistItemV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;

import com.ui.LoadMoreAdapter;
import com.ui.widget.ItemSwitchView2;

import java.util.List;

public class BlacklistAdapter extends LoadMoreAdapter {
    private OnShieldSwitchListener listener;

    public BlacklistAdapter(List items) {
        super(items);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shield_market_dynamic_list, parent, false);
        // Declared final so the anonymous delegate below can capture the holder.
        final BlacklistViewHolder viewHolder = new BlacklistViewHolder(view);
        view.setOnClickListener(this);
        view.setTag(viewHolder);

        // Toggles reach the listener only when one is set; onOpen maps to onSwitchOn and onClose
        // to onSwitchOff.
        viewHolder.switchView.setDelegate(new ItemSwitchView2.ItemSwitchView2Delegate() {
            @Override
            public void onOpen() {
                if (listener != null) {
                    listener.onSwitchOn(viewHolder.data, viewHolder.position);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onSwitchOff(viewHolder.data, viewHolder.position);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlacklistItemV1_1Dto blacklistItemDto = (BlacklistItemV1_1Dto) items.get(position);

        BlacklistViewHolder viewHolder = (BlacklistViewHolder) holder;
        viewHolder.data = blacklistItemDto;
        viewHolder.position = position;

        // A null entry leaves the recycled row's label, switch and icon as they were last bound.
        if (blacklistItemDto != null) {
            CompanyV1_1Dto company = blacklistItemDto.Company;
            EmployeeDto employee = blacklistItemDto.Employee;

            // Exactly one of Company and Employee must be set for a name to show; with both or
            // neither, the label is cleared to an empty string so a recycled row does not keep an
            // old name.
            if (company != null && employee == null) {
                viewHolder.switchView.setLabText(company.BrandName);
            } else if (company == null && employee != null) {
                viewHolder.switchView.setLabText(employee.Name);
            } else {
                viewHolder.switchView.setLabText("");
            }

            // The switch shows the inverse of the flag: ViewHisMarketTalks true gives a closed
            // switch, false an open one.
            if(blacklistItemDto.ViewHisMarketTalks) {
                viewHolder.switchView.setSwitchClose();
            } else {
                viewHolder.switchView.setSwitchOpen();
            }

            // A company with a non-empty Id and VerifyStatus 1 gets icon_business or
            // icon_enterprise depending on NotAllPass, and other statuses get icon_gray_business;
            // an employee-only entry or an empty Id gets icon_personage.
            if (company != null && !TextUtils.isEmpty(company.Id)) {

                if(company != null ){
                    if(company.VerifyStatus == 1){
                        if(company.NotAllPass){
                            viewHolder.switchView.getImgIcon().setImageResource(R.mipmap.icon_business);
                        } else {
                            viewHolder.switchView.getImgIcon().setImageResource(R.mipmap.icon_enterprise);
                        }
                    } else {
                        viewHolder.switchView.getImgIcon().setImageResource(R.mipmap.icon_gray_business);
                    }
                } else {
                    viewHolder.switchView.getImgIcon().setImageResource(R.mipmap.icon_personage);
                }
            } else {
                viewHolder.switchView.getImgIcon().setImageResource(R.mipmap.icon_personage);
            }
        }
    }

    public void setListener(OnShieldSwitchListener listener) {
        this.listener = listener;
    }

    public interface OnShieldSwitchListener {
        void onSwitchOn(Object data, int currentPosition);

        void onSwitchOff(Object data, int currentPosition);
    }

    /**
     * Holds the switch view, taken from view_shield_dynamic, plus the data and position set on
     * each bind.
     */
    class BlacklistViewHolder extends RecyclerView.ViewHolder {
        ItemSwitchView2 switchView;
        View itemView;

        Object data;
        int position;

        public BlacklistViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            switchView = (ItemSwitchView2) itemView.findViewById(R.id.view_shield_dynamic);
        }
    }
}
