/*
 * A TopTitleBar subclass that puts a back icon on the left at construction and lets callers color
 * the right-hand text from a color resource.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cc.evtetia.bizim.R;

import com.custom.widget.TopTitleBar;

/**
 * 标题
 */

public class FcTitleTopBar extends TopTitleBar {

    public FcTitleTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FcTitleTopBar(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        setLeftImg(R.mipmap.icon_back);
    }

    /**
     * id is a color resource id resolved through the context's resources; rightTextView and
     * context come from TopTitleBar.
     */
    public void setRightTextColor(int id){
        rightTextView.setTextColor(context.getResources().getColor(id));
    }
}
