package com.custom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red unread badge: a count (99+ above 99), a plain dot, or nothing.
 */
public class TipsView extends TextView {

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(context.getResources().getColor(cc.evtetia.bizim.R.color.tips_red));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * Shows count; zero or less hides the badge.
     */
    public void setData(int count) {
        if (count <= 0) {
            clear();
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        int size = dp(count > 9 ? 22 : 16);
        setMinWidth(size);
        setMinHeight(dp(16));
        setVisibility(VISIBLE);
    }

    /**
     * A small dot without a number.
     */
    public void showDot() {
        setText("");
        setMinWidth(dp(8));
        setMinHeight(dp(8));
        setVisibility(VISIBLE);
    }

    public void clear() {
        setText("");
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
