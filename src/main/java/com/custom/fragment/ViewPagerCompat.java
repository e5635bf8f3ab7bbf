/*
 * ViewPager whose user paging can be locked. setViewTouchMode(true) starts a fake drag and stops
 * touch interception; false ends the fake drag and unlocks. Keyboard arrow paging is limited to
 * left and right and is blocked while locked. Exceptions from the base touch handling are
 * swallowed.
 */
package com.custom.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

    private boolean touchDisabled = false;

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean arrowScroll(int direction) {
        // 17 and 66 are View.FOCUS_LEFT and View.FOCUS_RIGHT; && binds tighter than ?:, so super
        // is called only when unlocked and the direction is one of these.
        return !this.touchDisabled
                && (direction == 17 || direction == 66) ? super
                .arrowScroll(direction) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return this.touchDisabled ? false : super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;
        try {
            // Any exception from the base handler leaves the event unconsumed with false.
            result = super.onTouchEvent(e);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setViewTouchMode(boolean mode) {
        // endFakeDrag throws when no fake drag is active, so both branches check isFakeDragging
        // first.
        if ((mode) && (!isFakeDragging())) {
            beginFakeDrag();
        } else if ((!mode) && (isFakeDragging())) {
            endFakeDrag();
        }
        this.touchDisabled = mode;
    }
}
