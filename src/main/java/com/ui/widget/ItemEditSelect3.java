/*
 * A profile-style row that inflates item_edit_select3 into itself and holds a label, a content
 * text, a more arrow, a check image and a QR image. Callers fill it through setters after
 * construction, and a tap anywhere on the row goes to an optional delegate.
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

public class ItemEditSelect3 extends LinearLayout {

    private Context context;
    private TextView tvLab, tvContent;
    private ImageView imgMore;
    /**
     * Optional listener; until setDelegate is called, taps are simply ignored.
     */
    private ItemEditSelect3Delegate delegate;
    private ImageView imgV;
    private ImageView imgQrcode;


    public ItemEditSelect3(Context context) {
        super(context);
        init(context);
    }

    public ItemEditSelect3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate with a root attaches the layout to this row and returns that root, so view is
        // this widget and the listener below covers the whole row.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_edit_select3, this);
        tvLab = (TextView) view.findViewById(R.id.tv_lab);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        imgMore = (ImageView) view.findViewById(R.id.img_more);
        imgV = (ImageView) view.findViewById(R.id.imgV);
        imgQrcode = (ImageView) view.findViewById(R.id.img_qrcode);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClick();
                }
            }
        });
    }

    public void setDelegate(ItemEditSelect3Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden arrow also frees its space in the row.
     */
    public void setImgMoreVisible(boolean visible) {
        if (visible) {
            imgMore.setVisibility(View.VISIBLE);
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }

    public void setImgVVisible(boolean visible) {
        if (visible) {
            imgV.setVisibility(View.VISIBLE);
        } else {
            imgV.setVisibility(View.GONE);
        }
    }

    public void setLabText(String labText) {
        tvLab.setText(labText);
    }

    public void setContentText(String contentText) {
        tvContent.setText(contentText);
    }

    /**
     * Trims surrounding whitespace, so content of only spaces reads back as an empty string.
     */
    public String getContentText() {
        return tvContent.getText().toString().trim();
    }

    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * One-way change: nothing here shows tvContent again or hides the QR image, and the more arrow
     * is forced visible.
     */
    public void setQrcodeStyle() {
        imgQrcode.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        imgMore.setVisibility(View.VISIBLE);
    }

    public interface ItemEditSelect3Delegate {
        public void onClick();
    }
}
