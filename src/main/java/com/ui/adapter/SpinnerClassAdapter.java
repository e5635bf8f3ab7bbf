/*
 * Shows a plain list of strings, one text row each, and reports a tapped row's string and position
 * to OnSpinnerItemListener. setItems replaces the whole list and redraws it, and load-more is
 * disabled.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.ui.LoadMoreAdapter;

import java.util.List;

public class SpinnerClassAdapter extends LoadMoreAdapter {
    private OnSpinnerItemListener listener;

    public SpinnerClassAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinnerclass, parent, false);
        SpinnerViewHolder viewHolder = new SpinnerViewHolder(view);
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items must be Strings; each string is both displayed and stored on the holder for click
        // reporting.
        String data = (String) items.get(position);

        SpinnerViewHolder viewHolder = (SpinnerViewHolder) holder;
        viewHolder.nameView.setText(data);
        viewHolder.data = data;
        viewHolder.position = position;
    }

    public void setListener(OnSpinnerItemListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns the given list directly and refreshes every row.
     */
    @Override
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The listener has no null check, so it must be set before a view_item click arrives.
        SpinnerViewHolder tag = (SpinnerViewHolder) v.getTag();
        switch (v.getId()) {

            case R.id.view_item:
                listener.onItemClick(tag.data, tag.position);
                break;
        }
    }

    public interface OnSpinnerItemListener {
        void onItemClick(Object data, int currentPosition);
    }

    public class SpinnerViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        Object data;
        int position;

        public SpinnerViewHolder(View itemView) {
            super(itemView);

            // itemView is reassigned to the view_item child, while the base ViewHolder still holds
            // the row root.
            this.itemView = itemView.findViewById(R.id.view_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }
}
