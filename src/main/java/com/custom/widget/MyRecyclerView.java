/*
 * Extends RecyclerView with a load-more trigger and a vertical-scroll notification. A scroll
 * listener, installed by both constructors, waits for the list to come to rest and checks whether
 * the last adapter item is on screen. If loading is allowed and not already under way, it raises
 * the loading flag and calls the load-more listener. The flag stays raised until the owner calls
 * setLoading(false), so one load is requested per stop at the bottom. Any vertical movement is
 * also forwarded to a separate scroll listener.
 */
package com.custom.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {

    /**
     * Gate set by setCanLoadable; while false, reaching the bottom requests nothing.
     */
    private boolean canLoad;

    private OnLoadingListener loadingListener;

    /**
     * Set true here when a load is requested and cleared only through setLoading, which blocks
     * repeated requests in the meantime.
     */
    private boolean loading;

    private OnScrollListener scrollListener;

    public MyRecyclerView(Context context) {
        super(context);
        setupScrollListener();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    /**
     * Returns the largest entry, so the array must hold at least one element; for example {17, 19,
     * 18} gives 19.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value <= max) {
                value = max;
            } else {
                max = value;
            }
        }
        return max;
    }

    /**
     * Decides the bottom by comparing the last visible position with itemCount - 1; with 20 items
     * it is true only when position 19 is reached.
     */
    private boolean isLastItemVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int lastItemPosition;
        int childCount = layoutManager.getChildCount();
        final int itemCount = layoutManager.getItemCount();
        // With no attached children nothing is laid out yet, so the bottom cannot be visible.
        if (childCount <= 0) {
            return false;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The last item must be completely visible, not just partly.
            lastItemPosition = layoutManager2.findLastCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager2 = (GridLayoutManager) recyclerView.getLayoutManager();
            lastItemPosition = layoutManager2.findLastCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager2 = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = null;
            if (lastPositions == null) {
                // One slot per span, because each span reports its own last visible position.
                lastPositions = new int[layoutManager2.getSpanCount()];
            }
            layoutManager2.findLastVisibleItemPositions(lastPositions);
            // If the spans report {17, 19}, the list counts as at the bottom when itemCount is 20.
            lastItemPosition = findMax(lastPositions);
        } else {
            // Other layout managers report position 0, which matches only a one-item list.
            lastItemPosition = 0;
        }
        return lastItemPosition == (itemCount - 1);
    }

    private boolean canScrollDown(RecyclerView recyclerView) {
        // Below API 14 the view also counts as scrollable while its vertical scroll offset is
        // under its height.
        if (Build.VERSION.SDK_INT < 14) {
            return ViewCompat.canScrollVertically(recyclerView, 1) || recyclerView.getScrollY() < recyclerView.getHeight();
        } else {
            return ViewCompat.canScrollVertically(recyclerView, 1);
        }
    }

    private boolean isBottomReached(RecyclerView recyclerView) {
        try {
            return isLastItemVisible(recyclerView);
        } catch (Exception e) {
            // the layout manager may throw before the list is laid out;
            // fall back to checking whether the view can still scroll down
            return !canScrollDown(recyclerView);
        }
    }

    @SuppressWarnings("deprecation")
    public void setupScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (canLoad) {
                    // already loading
                    if (loading) {
                        return;
                    }
                    // Checks only when scrolling settles, so a fling past the end leads to at most
                    // one check at rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (isBottomReached(recyclerView)) {
                            // Raised even when no load listener is set, so setLoading(false) is
                            // still needed before another trigger.
                            loading = true;
                            if (loadingListener != null) {
                                loadingListener.onLoadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only moves (dy == 0) are not forwarded.
                boolean isChanged = Math.abs(dy) > 0 ? true : false;
                if (isChanged) {
                    if (scrollListener != null) {
                        scrollListener.onScroll();
                    }
                }
            }
        });
    }

    public void setCanLoadable(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnIScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public interface OnLoadingListener {
        void onLoadMore();
    }

    public interface OnScrollListener {
        void onScroll();
    }

}
