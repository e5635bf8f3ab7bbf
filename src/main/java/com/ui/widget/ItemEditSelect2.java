/*
 * A selectable row with a label, a content text, an optional icon and a trailing arrow. The whole
 * row reports taps through Select2Delegate.onSelected. Callers set both texts and control whether
 * the icon and arrow are visible.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;

/**
 * 带标签、内容和图标的选择项
 */

public class ItemEditSelect2 extends LinearLayout {

    private Context context;
    private ImageView moreImg, iconImg;
    private TextView labelText, contentText;

    private Select2Delegate delegate;

    public ItemEditSelect2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemEditSelect2(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_edit_select2, this);
        labelText = (TextView) view.findViewById(R.id.tv_lab);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        moreImg = (ImageView) view.findViewById(R.id.img_more);
        iconImg = (ImageView) view.findViewById(R.id.img_icon);
        // inflate with this as the parent returns this view, so the whole row is the click target.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until setDelegate is called.
                if (delegate != null) {
                    delegate.onSelected();
                }
            }
        });
    }

    public interface Select2Delegate {
        void onSelected();
    }

    public void setDelegate(Select2Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * GONE removes the icon from the layout, so the texts shift into its space.
     */
    public void setImgIconVisible(boolean visible){
        if (visible){
            iconImg.setVisibility(VISIBLE);
        }else {
            iconImg.setVisibility(GONE);
        }
    }

    /**
     * Only a positive resource id is applied, and it also makes the icon visible. For example, 0
     * is ignored and leaves both the image and its visibility unchanged.
     */
    public void setImgIconResource(int resId){
        if (resId > 0){
            setImgIconVisible(true);
            iconImg.setImageResource(resId);
        }
    }

    /**
     * Same GONE and VISIBLE toggle as the icon, but for the trailing arrow.
     */
    public void setImgMoreVisible(boolean visible) {
        if (visible) {
            moreImg.setVisibility(VISIBLE);
        } else {
            moreImg.setVisibility(GONE);
        }
    }

    public void setLabText(String lab) {
        labelText.setText(lab);
    }

    /**
     * Sets the second text, tv_content, not the label.
     */
    public void setContentText(String lab) {
        contentText.setText(lab);
    }
}
