/*
 * A selectable row with a label, an image and a trailing arrow. The whole row is clickable and
 * reports taps through ImgSelectDelegate.onSelected. Callers can set the label text and show or
 * hide the arrow.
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
 * 图片选择项
 */

public class ItemEditImgSelect extends LinearLayout {

    private Context context;
    /**
     * labelImg is found in initView, but no method here changes it.
     */
    private ImageView moreImg,labelImg;
    private TextView labelText;

    private ImgSelectDelegate delegate;

    public ItemEditImgSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemEditImgSelect(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_edit_img_select,this);
        labelText = (TextView) view.findViewById(R.id.tv_lab);
        labelImg = (ImageView) view.findViewById(R.id.img_lab);
        moreImg = (ImageView) view.findViewById(R.id.img_more);
        // inflate with this as the parent returns this view, so the listener covers the whole row.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setDelegate is called.
                if (delegate != null){
                    delegate.onSelected();
                }
            }
        });
    }

    public interface ImgSelectDelegate{
        void onSelected();
    }

    public void setDelegate(ImgSelectDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so the hidden arrow takes no space in the row.
     */
    public void setImgMoreVisible(boolean visible){
        if (visible){
            moreImg.setVisibility(VISIBLE);
        }else {
            moreImg.setVisibility(GONE);
        }
    }

    public void setLabText(String lab){
        labelText.setText(lab);
    }

}
