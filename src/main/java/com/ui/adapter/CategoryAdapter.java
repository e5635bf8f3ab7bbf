/*
 * Shows CompanyCategory names in a single-type RecyclerView list with paging turned off. It
 * reports the tapped row's category and position to an OnCategorySelectListener. Each row's holder
 * is stored as the root view's plain tag, which onClick reads back.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyCategory;

import com.ui.LoadMoreAdapter;

import java.util.List;

public class CategoryAdapter extends LoadMoreAdapter {

    private OnCategorySelectListener listener;

    public CategoryAdapter(List list) {
        super(list);
        // Turns off the base class's load-more flag right after the list is stored.
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompanyCategory category = (CompanyCategory) items.get(position);
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.nameText.setText(category.Name);
        // The category and position are kept on the holder so a click reports the row's current
        // binding.
        viewHolder.category = category;
        viewHolder.position = position;
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only a click on a view whose id is view_item is dispatched, so the row layout's root
        // must carry that id. The listener is called without a check and must be set first.
        super.onClick(v);
        CategoryViewHolder viewHolder = (CategoryViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.view_item:
                listener.onCategoryClick(viewHolder.category, viewHolder.position);
                break;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameText;
        Object category;
        int position;

        public CategoryViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.view_item);
            nameText = (TextView) view.findViewById(R.id.tv_type_name);
        }
    }

    public interface OnCategorySelectListener {
        void onCategoryClick(Object obj, int position);
    }
}
