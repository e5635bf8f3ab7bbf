/*
 * Shows one line of search-result text by inflating fc_view_result into itself and writing into
 * its tv_result TextView.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;

/**
 * 搜索结果
 */

public class FcResultView extends LinearLayout {

    private Context context;
    private TextView resultText;

    public FcResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FcResultView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Caches the TextView so setTvResult needs no lookup. Both constructors run this first, so
     * setTvResult never sees a null field.
     */
    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.fc_view_result,this);
        resultText = (TextView) view.findViewById(R.id.tv_result);
    }

    public void setTvResult(String result){
        resultText.setText(result);
    }
}
