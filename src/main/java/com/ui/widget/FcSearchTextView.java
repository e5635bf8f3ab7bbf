/*
 * Holds only the inflated fc_view_search_text layout. Inflation is skipped in the layout editor's
 * edit mode, where the preview shows an empty LinearLayout.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cc.evtetia.bizim.R;

/**
 * TextView搜索
 */

public class FcSearchTextView extends LinearLayout {

    public FcSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FcSearchTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.fc_view_search_text,this);
        }
    }


}
