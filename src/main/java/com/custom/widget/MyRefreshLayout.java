/*
 * Combines SwipeRefreshLayout pull-to-refresh with load-more for a ListView that must be its first
 * child. On the first layout it finds that ListView, registers itself as its scroll listener and
 * adds a collapsed footer row. Touch dispatch records where a gesture started and last moved. When
 * a finger lifts or the list scrolls, canAutoLoad checks that load-more is enabled, no refresh or
 * load is running, the last row is visible and the finger moved up by at least the touch slop; it
 * then marks loading and calls the load listener. Loading expands the footer and disables
 * pull-to-refresh until the owner calls setLoading(handler, false), which collapses the footer and
 * resets the gesture coordinates.
 */
package com.custom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.custom.lib.R;
import com.ui.SafeHandler;

/**
 * 滑动到最后一行时，进行加载数据，重写SwipeRefreshLayout以实现的。setEnabled表示SwipeRefreshLayout下拉刷新是否可用
 * 用法：MyRefreshLayout.setOnLoadListener(new OnLoadListener() {
 * public void onLoad() { ......} }
 * ); 加载完数据后，请记得调用setLoading(handler, false)，否则无法再次加载
 */
@SuppressLint("InlinedApi")
public class MyRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * 加载更多的监听器
     */
    private OnLoadListener loadListener;
    /**
     * ListView的加载中footer
     */
    private View footerView;
    /**
     * 按下时的y坐标
     */
    private int downY;
    /**
     * 最近一次移动时的y坐标
     */
    private int upY;
    /**
     * 最小滑动距离
     */
    private int touchSlop;

    /**
     * 是否正在加载数据
     */
    private boolean loadFinished = false;
    /**
     * 是否允许上拉加载
     */
    private boolean loadable = true;
    /**
     * 为true时不分发触摸事件
     */
    private boolean touchDisabled = false;
    /**
     * listview的滚动监听
     */
    private OnListScrollListener listScrollListener;
    /**
     * listview的滚动状态监听
     */
    private OnScrollStateListener scrollStateListener;

    /**
     * 列表控件
     */
    private ListView listView;
    /**
     * Lets the refresh color scheme be applied only once, on the first layout.
     */
    boolean colorsSet = false;

    /**
     * Last pointer position seen by onInterceptTouchEvent, in view coordinates.
     */
    private float lastX;
    private float lastY;
    /**
     * Absolute horizontal and vertical travel summed since ACTION_DOWN.
     */
    private float totalDx;
    private float totalDy;

    /**
     * 监听ListView的滚动事件
     */
    public interface OnListScrollListener {
        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * 监听ListView的滚动状态
     */
    public interface OnScrollStateListener {
        void onScrollStateChange(AbsListView view, int scrollState);
    }

    /**
     * 上拉加载更多的监听
     */
    public interface OnLoadListener {
        void onLoad();
    }

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum upward travel in pixels that counts as a load-more pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent; it is attached later through addFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        // Load-more starts off here, overriding the field default, until setLoadable(true) is
        // called.
        setLoadable(false);
    }

    private void collapseFooter() {
        // In the layout preview the footer children are not looked up, so nothing is changed.
        if (isInEditMode()) {
            return;
        }
        LinearLayout layout = (LinearLayout) footerView.findViewById(R.id.lineFooterMain);
        if (layout != null) {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Height 0 hides the footer content while the footer row stays in the list.
            params2.height = 0;
            layout.setLayoutParams(params2);
        }
    }

    /**
     * 展开脚部界面，并显示进度条
     */
    private void expandFooter() {
        LinearLayout layout = (LinearLayout) footerView.findViewById(R.id.lineFooterMain);
        // 重置高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
    }

    private boolean canAutoLoad() {
        // Every condition must hold; loadFinished true means a load is running, so a second
        // request is blocked.
        return loadable && isEnabled() && !isRefreshing() && isListAtEnd() && !loadFinished && isPullDistanceEnough();
    }

    private boolean isListAtEnd() {
        // False when no ListView was found or no adapter is set; getLastVisiblePosition also
        // counts a partly visible row.
        return listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private boolean isPullDistanceEnough() {
        // Raw Y grows downward, so this measures upward travel: down at 800, last move at 770 and
        // slop 24 give 30 >= 24.
        return downY - upY >= touchSlop;
    }

    private void triggerLoad() {
        if (loadListener != null) {
            // Marking loading before calling out makes later onScroll callbacks fail canAutoLoad
            // instead of requesting again.
            setLoading(null, true);
            loadListener.onLoad();
        }
    }

    /**
     * 获取第一个子View中的ListView，并添加footer
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            // Only the first child is examined; if it is not a ListView, onLayout tries again on
            // the next layout.
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                // Replaces any scroll listener already on the list; other listeners are reached
                // through the forwarding interfaces.
                listView.setOnScrollListener(this);
                listView.addFooterView(footerView);
                collapseFooter();
            }
        }
    }

    /**
     * 设置当前加载的状态
     *
     * @param finishLoading true: 正在加载
     */
    private void setLoadingResult(boolean finishLoading) {
        loadFinished = finishLoading;
        // Pull-to-refresh stays disabled while a load runs.
        setEnabled(!loadFinished);
        if (loadFinished) {
            expandFooter();
        } else {
            collapseFooter();
            // Zeroing both makes isPullDistanceEnough false until a new gesture (for a slop above
            // zero), so scrolling alone cannot restart loading right after a load ends.
            downY = 0;
            upY = 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are recorded before the event reaches the child, so the
                // list's own scrolling does not shift them.
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                upY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Checked on lift, so a short upward pull at the end of the list loads even when
                // the list cannot scroll further.
                if (canAutoLoad()) {
                    triggerLoad();
                }
                break;
            default:
                break;
        }
        if (!touchDisabled) {
            // Exceptions from the superclass dispatch are swallowed and the event is reported as
            // handled.
            try {
                res = super.dispatchTouchEvent(ev);
            } catch (Exception ex) {
            }
        }
        return res;
    }

    /**
     * 能否加载
     *
     * @return
     */
    public boolean getIsOkLoading() {
        return loadable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Once the gesture has moved more sideways than vertically, interception is
                // declined so the children keep the horizontal drag; for example dx 10 against dy
                // 4 returns false.
                if (totalDx > totalDy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The ListView is looked up after the first layout, when the children exist.
        if (listView == null) {
            getListView();
        }
        if (!colorsSet) {
            colorsSet = true;
            setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listScrollListener != null) {
            listScrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Lets a fling that reaches the end trigger loading, using the coordinates of the last
        // gesture.
        if (canAutoLoad()) {
            triggerLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChange(view, scrollState);
        }
    }

    /**
     * 设置ListView滚动侦听
     *
     * @param listener
     */
    public void setListViewOnScrollInterface(OnListScrollListener listener) {
        this.listScrollListener = listener;
    }

    /**
     * 设置是否能加载
     *
     * @param paramBoolean - true: 开启上滑加载数据模式
     */
    public void setLoadable(boolean paramBoolean) {
        loadable = paramBoolean;

    }

    /**
     * 设置当前的加载状态，handler不为空时通过handler执行
     *
     * @param mainHHandler
     * @param finishLoadOneTime true: 正在加载
     */
    public void setLoading(Handler mainHHandler, final boolean finishLoadOneTime) {
        touchDisabled = false;
        // Without a handler the state is applied at once on the calling thread, which must then be
        // the UI thread because views are changed.
        if (mainHHandler == null) {
            loadFinished = finishLoadOneTime;
            setEnabled(!loadFinished);
            if (loadFinished) {
                expandFooter();
            } else {
                collapseFooter();
                downY = 0;
                upY = 0;
            }
            return;
        }
        // With a handler the change is posted, so this can be called from a background thread once
        // data has loaded; touchDisabled is still cleared immediately.
        if (mainHHandler instanceof SafeHandler) {
            ((SafeHandler) mainHHandler).postSafely(new Runnable() {
                public void run() {
                    setLoadingResult(finishLoadOneTime);
                }
            });
        } else {
            mainHHandler.post(new Runnable() {
                public void run() {
                    setLoadingResult(finishLoadOneTime);
                }
            });
        }
    }

    /**
     * 监听ListView的滚动状态
     *
     * @param listener
     */
    public void setMyOnScrollStateChanged(OnScrollStateListener listener) {
        this.scrollStateListener = listener;

    }

    /**
     * 设置加载侦听
     *
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
