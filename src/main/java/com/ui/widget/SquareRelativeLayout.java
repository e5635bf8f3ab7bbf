/*
 * Measures as a square: its height always equals the width it is offered.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	
	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the offered width, or 0 if the spec is UNSPECIFIED. For example, a
		// width of at most 300 px yields 300, both specs become EXACTLY 300, and the layout is 300
		// by 300 whatever height was offered.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = childWidthSize;
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.EXACTLY);
		// 高度和宽度一样
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
