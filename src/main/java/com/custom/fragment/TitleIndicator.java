/*
 * Draws a row of tab headers linked to a ViewPager and keeps the two in step. setup must run
 * first: it becomes the pager's page listener, inflates one header per TabInfo with optional
 * dividers between them, and selects the default tab. Scroll callbacks update scrollOffset, which
 * onDraw turns into a bar that slides under the tabs during a swipe. Taps, focus and page changes
 * all go through setCurrentTab. It clears tips, fires the callback and recolours titles. On a
 * tab's first selection it hands the tab's data to a reflective getTypeData call on its fragment,
 * then moves the pager.
 */
package com.custom.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.lib.R;
import com.custom.utils.AppLog;
import com.custom.widget.TipsView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 作为一个指示器
 * 调用setup(int currentIndex, List<TabInfo> tabs, ViewPager viewPager)方法
 * 初始化ViewPager
 */
@SuppressLint("UseValueOf")
public class TitleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Used when no footerColor attribute is given, and always by the one-argument constructor.
     */
    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#20BCD2");
    private LayoutInflater inflater;
    private Paint fillPaint;
    private Paint linePaint;
    private Context context;

    /**
     * Header and divider heights are footerHeight minus lineHeight minus triangleHeight; with 60,
     * 4 and 10 a tab is 46 px tall.
     */
    private float lineHeight;
    private float triangleHeight;
    private float footerHeight;

    private boolean ready = false;
    private List<TabInfo> tabs;


    /**
     * Pixel scroll position across all pages: (pager width + page margin) * page + pixels into the
     * current swipe.
     */
    private int scrollOffset = 0;
    private Path path = new Path();
    /**
     * Index of the selected tab in tabs; onDraw places the bar from it and onLayout uses it to
     * seed scrollOffset.
     */
    private int displayedPage = 0;

    private OnTabSelectedListener selCallback;
    private ViewPager viewPager;

    private boolean changeOnClick = true;
    private int spare = 0;
    /**
     * Recomputed on every draw from the current width.
     */
    private int tabWidth = 0;
    private int tabCount = 0;

    /**
     * 1 recolours titles on selection; setNotStyle sets 0, which makes applyStyle do nothing.
     */
    private int indicatorStyle = 1;

    /**
     * setTipsData compares against this so the selected tab never shows a tips count.
     */
    private int currentTab = 0;

    private boolean dividersVisible = true;

    public TitleIndicator(Context ctx) {
        super(ctx);
        // context must be set before initPaints, which uses it to get the inflater; without
        // attributes the three heights stay 0.
        this.context = ctx;
        this.initPaints(4, DEFAULT_INDICATOR_COLOR);
    }

    public TitleIndicator(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setFocusable(true);
        // Focus on the indicator itself is forwarded to the selected tab's view in onFocusChange.
        this.setOnFocusChangeListener(this);
        this.context = ctx;
        final TypedArray cs = ctx.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        lineHeight = cs.getDimension(R.styleable.TitleIndicator_footerLineHeight, 4.0f);
        triangleHeight = cs.getDimension(R.styleable.TitleIndicator_footerTriangleHeight, 10.0f);
        footerHeight = cs.getDimension(R.styleable.TitleIndicator_footerHeight, 4.0f);

        this.initPaints(lineHeight, cs.getColor(R.styleable.TitleIndicator_footerColor,
                DEFAULT_INDICATOR_COLOR));
        // The TypedArray is recycled only after every attribute has been read.
        cs.recycle();
    }

    /**
     * 添加分隔线
     */
    private void addDivider() {
        // Inflated without attaching so its LayoutParams come from this LinearLayout and can be
        // cast below.
        final View divider = inflater.inflate(R.layout.top_tab_line, this, false);
        // Dividers are only added between tabs, so this branch means exactly two tabs; then the
        // divider matches the tab height, otherwise it keeps its layout height.
        if (this.tabs.size() < 3) {
            ((LinearLayout.LayoutParams) divider.getLayoutParams()).height = new Float(
                    this.footerHeight - this.lineHeight - this.triangleHeight).intValue();
        }
        addView(divider);
    }

    /**
     * 初始画笔参数
     *
     * @param footerLineHeight
     * @param defaultFooterColor
     */
    private void initPaints(float footerLineHeight, int defaultFooterColor) {

        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.linePaint.setStrokeWidth(footerLineHeight);
        this.linePaint.setColor(defaultFooterColor);

        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setColor(defaultFooterColor);

        // The inflater is created here, so construction must finish before setup inflates tabs.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    private void applyStyle(List<TabInfo> tabs, TabInfo curTab, int index) {
        // Only style 1 has an effect.
        switch (indicatorStyle) {
            case 1:
                updateTextColors(tabs, curTab, index);
                break;
        }
    }

    private void updateTextColors(List<TabInfo> tabs, TabInfo curTab, int index) {
        TextView tv;
        // Every tab is reset to the normal colour before the current one is highlighted; each tab
        // needs its view, so this only works after setup.
        for (TabInfo tab : tabs) {
            tv = (TextView) tab.getView().findViewById(R.id.txtTitle);
            tv.setTextColor(getResources().getColor(R.color.text_black_222));
        }
        tv = (TextView) curTab.getView().findViewById(R.id.txtTitle);
        tv.setTextColor(getResources().getColor(R.color.text_yellow));
    }

    /**
     * 设置偏移位置
     *
     * @param position
     */
    public void setScrollOffset(int position) {
        scrollOffset = position;
        this.invalidate();
    }

    /**
     * 添加Tab视图
     *
     * @param position
     */
    protected void addTab(final int position, int textResID, String textStr, int imgResID) {

        // textResID is the tab's layout resource, not a string.
        View tabView = inflater.inflate(textResID, this, false);
        ImageView img = (ImageView) tabView.findViewById(R.id.imgIcon);
        if (imgResID == 0) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResID);
        }
        TextView title = (TextView) tabView.findViewById(R.id.txtTitle);
        title.setText(textStr);
        // The tag carries the tab position that onClick reads back.
        tabView.setTag(position);
        tabView.setOnClickListener(this);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        // Equal weight makes all tabs share the row width evenly.
        param.weight = 1f;
        param.height = new Float(this.footerHeight - this.lineHeight - this.triangleHeight)
                .intValue();

        // Later title, tips and selection updates find the header through this stored view.
        this.tabs.get(position).setView(tabView);

        addView(tabView);
    }

    public void setup(int defIndex, List<TabInfo> tabs, ViewPager viewPager) {
        // One tab or none hides the indicator, but it is still built so selection keeps working.
        if (tabs.size() < 2) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        // Clearing children lets setup be called again without duplicating tabs.
        this.removeAllViews();
        this.viewPager = viewPager;
        // This replaces any page-change listener already set on the pager.
        viewPager.setOnPageChangeListener(this);
        this.tabs = tabs;

        this.tabCount = tabs.size();

        for (int i = 0; i < tabCount; i++) {
            this.addTab(i, tabs.get(i).getLayoutResId(), tabs.get(i).getTitle(),
                    tabs.get(i).getIndex());
            // A divider follows each tab but the last; three tabs give tab, divider, tab, divider,
            // tab.
            if (tabCount != (i + 1) && dividersVisible) {
                this.addDivider();
            }
        }
        this.setCurrentTab(defIndex);
        this.invalidate();
    }

    /**
     * 控制分割控件是否隐藏
     */
    public void setDividersVisible(boolean b) {
        dividersVisible = b;
    }

    public synchronized void selectPage(int page) {
        // setCurrentTab updates displayedPage before moving the pager, so the pager's
        // onPageSelected arrives here with page equal to displayedPage and stops.
        if (displayedPage != page) {
            setCurrentTab(page);
            this.invalidate();
        }
    }

    public void hideTips(int position) {
        // Skipped when setup hasn't run or position is past the last tab.
        if (tabs != null && (tabs.size() - 1) >= position) {
            TipsView innerText = (TipsView) tabs.get(position).getView()
                    .findViewById(R.id.tipsView);
            innerText.clear();
        }
    }

    public boolean getChangeOnClick() {
        return changeOnClick;
    }

    public int getTabCount() {
        // Counts every child view, dividers included; three tabs with dividers give 5.
        return this.getChildCount();
    }

    public void onClick(View v) {
        // Position comes from the tag set in addTab.
        TitleIndicator.this.setCurrentTab(Integer.parseInt(v.getTag().toString()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offset;

        if (tabCount != 0) {
            // The bar moves one tab width per page width, so the pixels scrolled past the selected
            // page are divided by tabCount. With width 900, three tabs, no margin and page 0
            // half-swiped, scrollOffset 450 gives offset 150 and the bar spans 150 to 450.
            tabWidth = this.getWidth() / tabCount;
            offset = (scrollOffset - (displayedPage * (this.getWidth() + viewPager
                    .getPageMargin()))) / tabCount;
        } else {
            tabWidth = this.getWidth();
            offset = scrollOffset;
        }
        // The path field is reused and rewound so each draw allocates nothing.
        final Path path = this.path;
        path.rewind();
        float left = displayedPage * tabWidth + 0f + offset;
        float right = 0f + (displayedPage + 1) * tabWidth + offset;
        // The bar fills the strip of triangleHeight just above the bottom lineHeight, moved down
        // by one pixel.
        float top = this.getHeight() - this.lineHeight - this.triangleHeight;
        float bottom = this.getHeight() - this.lineHeight;
        path.moveTo(left, top + 1.0f);
        path.lineTo(right, top + 1.0f);
        path.lineTo(right, bottom + 1.0f);
        path.lineTo(left, bottom + 1.0f);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the indicator itself gains focus, focus moves to the selected tab's header.
        if (v == this && hasFocus && getTabCount() > 0) {
            tabs.get(displayedPage).getView().requestFocus();
            return;
        }
        if (hasFocus) {
            int i = 0;
            int j = this.getTabCount();
            while (i < j) {
                if (getChildAt(i) == v) {
                    setCurrentTab(i);
                    break;
                }
                i++;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Before any scroll callback, a non-first selection would draw the bar at the left;
        // seeding the offset fixes that, e.g. page 2 at width 900 gives 1800, so onDraw's offset
        // is 0.
        if (scrollOffset == 0 && displayedPage != 0) {
            this.scrollOffset = (this.getWidth() + viewPager.getPageMargin()) * displayedPage;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 根据视图滑动，计算位置：(viewPager.getWidth() +
     * viewPager.getPageMargin())*position + 页面偏移像素
     *
     * @param position             当前页面：0 or 1 or 2 or ...
     * @param positionOffset       页面偏移百分比：0.00 ~1.00
     * @param positionOffsetPixels 页面偏移像素
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // With pager width 900, no margin, page 1 and 300 px into the swipe, the offset becomes
        // 1200; onDraw subtracts this view's width for the same term, so the bar rests exactly
        // under a tab when both widths match.
        setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin())
                * position + positionOffsetPixels);
    }

    /**
     * 第1个位置，pos=0； 第2个位置，pos=1； 设置选中状态，更新字体颜色
     */
    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    public void setChangeOnClick(boolean changeOnClick) {
        this.changeOnClick = changeOnClick;
    }

    /**
     * 初始化标题和页面框
     *
     * @param position
     */
    public synchronized void setCurrentTab(int position) {
        // The bound is the child count from getTabCount, dividers included.
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        this.currentTab = position;
        /**
         * 如果Tab有消息通知功能，则在点击Tab时将提醒提示符隐藏
         */
        hideTips(position);

        /**
         * Tab变更回调接口
         */
        if (selCallback != null) {
            // The listener runs before styling, loading and the pager move.
            selCallback.onTabSelected(tabs, tabs.get(position), position);
        }

        applyStyle(tabs, tabs.get(position), position);

        /**
         * 若未加载的Tab进行Fragment的初始化加载控制反转
         */
        if (!tabs.get(position).isLoaded()) {
            // The flag is set before the call, so a failing getTypeData is not retried until
            // setTabRefresh clears it.
            tabs.get(position).setLoaded(true);
            Fragment fragment = tabs.get(position).getFragment();

            try {
                Class clazz = fragment.getClass();
                // getDeclaredMethod only finds a method declared on the fragment's own class
                // taking one Object; a missing method or a null fragment throws, and the exception
                // is just logged.
                Method m = clazz.getDeclaredMethod("getTypeData", Object.class);
                m.invoke(fragment, tabs.get(position).getData());
            } catch (Exception e) {
                AppLog.logTest(e.toString());
            }
        }
        /**
         * 更改Tab选中控件，并回调ViewPager接口选中相应的页面
         */
        final View tab = (displayedPage >= 0 && displayedPage < tabs.size())
                ? tabs.get(displayedPage).getView() : null;
        if (tab != null)
            tab.setSelected(false);
        // displayedPage is updated before setCurrentItem so the resulting onPageSelected finds
        // nothing to change.
        displayedPage = position;
        final View newTab = tabs.get(displayedPage).getView();
        newTab.setSelected(true);
        this.viewPager.setCurrentItem(displayedPage);
        this.invalidate();

    }

    public void setDisplayedPage(int position) {
        // Only stores the index; no view or pager is updated, but onLayout uses it to place the
        // bar.
        this.displayedPage = position;
    }

    /**
     * 取消Tab Text选中样式
     */
    public void setNotStyle() {
        this.indicatorStyle = 0;
    }

    public void setSelCallback(OnTabSelectedListener callback) {
        this.selCallback = callback;
    }

    /**
     * 修改指定Tab的加载标志，使其重新加载变为刷新
     *
     * @param position
     */
    public void setTabRefresh(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        // The next selection of this tab calls getTypeData again with its data.
        tabs.get(position).setLoaded(false);
    }

    /**
     * 设置指定Tab提示信息内容
     *
     * @param point
     */
    public void setTipsData(int position, int point) {
        if (tabs != null && (tabs.size() - 1) >= position) {
            TipsView innerText = (TipsView) tabs.get(position).getView()
                    .findViewById(R.id.tipsView);
            // The tab being viewed gets its tips cleared instead of showing the count.
            if (currentTab == position) {
                innerText.clear();
            } else {
                innerText.setData(point);
            }
        }
    }

    /**
     * 设置指定下标标题文字
     *
     * @param title
     * @param index
     */
    public void setTitle(String title, int index) {
        // Requires setup to have run, since tabs is read directly.
        if (index <= tabs.size() - 1) {
            TextView tv = (TextView) tabs.get(index).getView().findViewById(R.id.txtTitle);
            tv.setText(title);
        }
    }

    /**
     * Tab切换回调接口
     */
    public interface OnTabSelectedListener {
        /**
         * Fired from setCurrentTab with the full list, the newly selected tab and its position.
         */
        void onTabSelected(List<TabInfo> tabs, TabInfo curTab, int index);
    }

}
