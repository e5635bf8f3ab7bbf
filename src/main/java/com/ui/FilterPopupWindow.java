package com.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.widget.MyRecyclerView;

import java.util.List;

import cc.evtetia.bizim.R;

/**
 * A dropdown list of filter labels under a filter bar, with pull-down refresh and load-more.
 * Tapping a label closes it and reports the label and its index in the list set.
 */
public class FilterPopupWindow extends PopupWindow {

    private final SwipeRefreshLayout refreshLayout;
    private final MyRecyclerView recyclerView;
    private final FilterAdapter adapter;
    private OnFilterItemSelectListener itemSelectListener;
    private OnFilterLoadListener loadListener;

    public FilterPopupWindow(Context context) {
        super(context);
        recyclerView = new MyRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundColor(Color.WHITE);
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                if (loadListener != null) {
                    loadListener.onLoadMore();
                }
            }
        });
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadListener != null) {
                    loadListener.onRefresh();
                }
            }
        });
        setContentView(refreshLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (320 * context.getResources().getDisplayMetrics().density));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
    }

    public void setItems(List<String> items) {
        adapter.setItems(items);
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    public void setOnFilterItemSelectListener(OnFilterItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setOnFilterLoadListener(OnFilterLoadListener listener) {
        this.loadListener = listener;
    }

    private class FilterAdapter extends LoadMoreAdapter {

        FilterAdapter() {
            super(null);
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad * 2, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextColor(parent.getContext().getResources().getColor(R.color.text_black));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int index = position;
            final Object item = items.get(index);
            ((TextView) holder.itemView).setText(String.valueOf(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(item, index);
                    }
                }
            });
        }
    }

    public interface OnFilterItemSelectListener {
        void onItemSelected(Object item, int position);
    }

    public interface OnFilterLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
