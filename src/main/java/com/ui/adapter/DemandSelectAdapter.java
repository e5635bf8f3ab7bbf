/*
 * Lists MarketTalk names for selection in one of two modes given as a string. "PRODUCT" highlights
 * the single row at selectedPosition, and "RELEASE" highlights every row whose checkedMap entry is
 * true. The adapter only reports the tapped position through OnDemandSelectListener; the caller
 * changes these public fields and then refreshes. Highlighted rows show the selected icon and blue
 * text, other rows hide the icon and use black text.
 */
package com.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.MarketTalk;

import com.ui.LoadMoreAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandSelectAdapter extends LoadMoreAdapter {
    /**
     * -1 means no row is selected in PRODUCT mode.
     */
    public int selectedPosition = -1;
    /**
     * Seeded with false for each index of the initial list; RELEASE mode reads the entry for every
     * bound position.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<>();
    private OnDemandSelectListener listener;
    private Context context;
    private String mode;

    public DemandSelectAdapter(List items, String s) {
        super(items);
        loadMoreEnabled = false;
        for(int i = 0; i < items.size(); i++){
            checkedMap.put(i, false);
        }
        mode = s;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept so colors can be resolved during binding.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_publish_demand, parent, false);
        DemandViewHolder viewHolder = new DemandViewHolder(view);
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketTalk marketTalk = (MarketTalk) items.get(position);
        DemandViewHolder viewHolder = (DemandViewHolder) holder;
        viewHolder.position = position;
        if(marketTalk != null){
            viewHolder.nameView.setText(marketTalk.Name);
        }
        // Any other mode, or a null or empty one, leaves the icon and text color as they were.
        if(!TextUtils.isEmpty(mode) && mode.equals("PRODUCT")){
            if(selectedPosition == position){
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the selection changes.
                viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        } else if(!TextUtils.isEmpty(mode) && mode.equals("RELEASE")){
            if(checkedMap.get(position)){
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
    }

    public void setListener(OnDemandSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        DemandViewHolder tag = (DemandViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.view_item:
                // The listener is called without a null check, so it has to be set before any row
                // can be clicked.
                listener.onDemandSelected(tag.position);
                break;
        }
    }

    public interface OnDemandSelectListener {
        void onDemandSelected(int currentPosition);
    }

    public class DemandViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        TextView nameView;
        int position;

        public DemandViewHolder(View itemView) {
            super(itemView);

            selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }
}
