/*
 * RecyclerView adapter base that lays out an optional header row, the data rows a subclass
 * supplies, and, when loadMoreEnabled is set, a footer row reporting the pull-up loading state.
 * getItemCount computes and stores itemCount, which getItemViewType and notifyFooterChanged then
 * read, so both depend on getItemCount having run with the current data. Subclasses provide data
 * view types, holders and binding; the positions they get are adapter positions, converted with
 * getDataPosition and toAdapterPosition.
 */
package com.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.lib.R;
import com.custom.utils.AsyncImageLoader;

import java.util.List;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {
    /**
     * Raw list of data rows; null counts as no rows and also suppresses the footer.
     */
    protected List items;

    public LoadMoreAdapter(List items) {
        this.items = items;
    }

    /**
     * 上拉加载状态:空闲，加载中，没有数据了，出错
     */
    private static final int IDLE = 1000;
    private static final int LOADING = 1001;
    private static final int LOAD_FACILITY = 1002;
    private static final int ERROR = 1003;

    /**
     * When false no footer row exists and the load state has no visible effect.
     */
    protected boolean loadMoreEnabled = true;// 支持上拉加载更多
    private int loadState = IDLE;

    private int itemCount;
    private RecyclerView.ViewHolder headerHolder;

    /**
     * Unlike the error and no-more-data setters, this refreshes every row rather than just the
     * footer.
     */
    public void setLoadMoreIdle() {
        loadState = IDLE;
        notifyDataSetChanged();
    }

    /**
     * 出错
     */
    public void setLoadError() {
        loadState = ERROR;
        notifyFooterChanged();
    }

    /**
     * 没有更多数据
     */
    public void setNoMoreData() {
        loadState = LOAD_FACILITY;
        notifyFooterChanged();
    }

    public abstract int getDataViewType(int position);

    /**
     * Removes the header offset from a holder's layout position, e.g. layout position 3 with a
     * header is data index 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder viewHolder) {
        return (headerHolder != null)
                ? viewHolder.getLayoutPosition() - 1 : viewHolder.getLayoutPosition();
    }

    public void setHeaderHolder(RecyclerView.ViewHolder viewHolder) {
        headerHolder = viewHolder;
        // Reports the header as inserted at position 0, shifting every other row down by one.
        notifyItemInserted(0);
    }

    public RecyclerView.ViewHolder getHeaderHolder() {
        return headerHolder;
    }

    protected void notifyFooterChanged() {
        // Uses the count stored by the last getItemCount call; when it is zero nothing is
        // refreshed.
        if (itemCount > 0) {
            notifyItemChanged(itemCount - 1);
        }
    }

    @Override
    public int getItemCount() {
        if (loadMoreEnabled) {
            // Example: 5 items with a header gives 7 rows, header at 0, data at 1 to 5, footer at
            // 6; a null list gives 0 here, and 1 with a header.
            itemCount = (items != null) ? items.size() + 1 : 0;
        } else {
            itemCount = (items != null) ? items.size() : 0;
        }
        if (headerHolder != null) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // header
        if (headerHolder != null && position == 0) {
            return HEADER_VIEW;
        }
        // no footer
        if (!loadMoreEnabled) {
            // getDataViewType receives the adapter position, which is one more than the data index
            // when a header is set.
            return getDataViewType(position);
        }
        // the last is footer
        return (position + 1) == itemCount ? FOOT_VIEW : getDataViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent if none was set, and kept for later holders.
        if (context == null) {
            context = parent.getContext();
        }
        RecyclerView.ViewHolder viewHolder;
        // header
        if (headerHolder != null && viewType == HEADER_VIEW) {
            // The single header holder from setHeaderHolder is handed back each time rather than
            // inflated.
            viewHolder = headerHolder;
        } else if (viewType == FOOT_VIEW) {
            View foot = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_default_footer, parent,
                    false);
            viewHolder = new FooterViewHolder(foot);
        } else {
            viewHolder = onCreateDataViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header content is bound by whoever supplied the holder, so nothing is done here.
        if (getItemViewType(position) == HEADER_VIEW) {
            return;
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder foot = (FooterViewHolder) holder;
            // Maps each load state to the footer's message and progress bar; only LOADING shows
            // the spinner.
            switch (loadState) {
                case IDLE:
                    foot.textView.setText("上拉加载更多");
                    foot.progressBar.setVisibility(View.GONE);
                    break;
                case LOADING:
                    foot.textView.setText("加载中...");
                    foot.progressBar.setVisibility(View.VISIBLE);
                    break;
                case LOAD_FACILITY:
                    foot.textView.setText("没有更多数据");
                    foot.progressBar.setVisibility(View.GONE);
                    break;
                case ERROR:
                    foot.textView.setText("加载出错,请重试");
                    foot.progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Data rows are bound with the adapter position, including any header offset.
            onBindDataViewHolder(holder, position);
        }
    }

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    /**
     * Data view types from getDataViewType must avoid these two values, or onCreateViewHolder
     * builds a footer (8998) or returns the header holder (8999) for them.
     */
    protected static final int FOOT_VIEW = 8998;
    protected static final int HEADER_VIEW = 8999;

    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.loadmore_default_footer_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_default_footer_progressbar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected AsyncImageLoader loader;
    protected Context context;

    @Override
    public void onClick(View v) {
    }

    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public int toAdapterPosition(int position) {
        // Inverse of getDataPosition: data index 2 becomes adapter position 3 when a header is
        // present.
        return headerHolder != null ? position + 1 : position;
    }
}
