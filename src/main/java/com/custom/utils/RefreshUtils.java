/*
 * Ends a refresh or load-more cycle across a MyRecyclerView, its SwipeRefreshLayout and a
 * LoadMoreAdapter in one call. Each method leaves a different footer state.
 */
package com.custom.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.custom.widget.MyRecyclerView;
import com.ui.LoadMoreAdapter;

public class RefreshUtils {

    /**
     * For exhausted data: further loading is switched off and the adapter shows its no-more-data
     * state.
     */
    public static void finishLoadAndDisableLoadMore(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, LoadMoreAdapter adapter) {
        recyclerView.setLoading(false);
        recyclerView.setCanLoadable(false);
        swipeRefreshLayout.setRefreshing(false);
        adapter.setNoMoreData();
    }

    /**
     * Leaves the loadable flag as it was and does not notify the adapter; only the load-error
     * state is set.
     */
    public static void finishLoadWithoutNotify(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, LoadMoreAdapter myAdapter) {
        recyclerView.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        myAdapter.setLoadError();
    }

    /**
     * Re-enables loading for the next page, sets the footer idle, then redraws the whole list.
     */
    public static void finishLoadAndNotify(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, LoadMoreAdapter myAdapter) {
        recyclerView.setLoading(false);
        recyclerView.setCanLoadable(true);
        swipeRefreshLayout.setRefreshing(false);
        myAdapter.setLoadMoreIdle();
        myAdapter.notifyDataSetChanged();
    }
}
