/*
 * A tappable menu row that inflates item_mine into itself with a name, optional content text, an
 * icon, a trailing arrow, a QR image and a TipsView badge. The row is its own click listener and
 * reports only taps on the view_item child to an optional delegate. The image setters treat a
 * non-positive resource id as a request to hide that image.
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

import com.custom.widget.TipsView;

public class ItemTabView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView tvName, tvContent;
    private ImageView imgIcon, imgMore, imgQrcode;
    private ItemTabViewDelegate delegate;
    private TipsView tipsView;

    public ItemTabView(Context context) {
        super(context);
        init(context);
    }

    public ItemTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // In a layout editor preview nothing is inflated, and every child field stays null.
        if(isInEditMode()){
            return;
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_mine, this);
        view.findViewById(R.id.view_item).setOnClickListener(this);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        imgMore = (ImageView) view.findViewById(R.id.img_more);
        imgQrcode = (ImageView) view.findViewById(R.id.img_qrcode);
        tipsView = (TipsView) view.findViewById(R.id.tipview);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    public void setDelegate(ItemTabViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A positive id sets the picture but leaves visibility alone, so an icon hidden by passing 0
     * stays GONE after a later valid id.
     */
    public void setImgIconRes(int resid) {
        if (resid > 0) {
            imgIcon.setImageResource(resid);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
    }

    public void setImgMoreRes(int resid) {
        if (resid > 0) {
            imgMore.setImageResource(resid);
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }

    public void setImgQrcodeRes(int resid) {
        if (resid > 0) {
            imgQrcode.setImageResource(resid);
        } else {
            imgQrcode.setVisibility(View.GONE);
        }
    }

    /**
     * The only setter that can bring the QR image back after setImgQrcodeRes(0) has hidden it.
     */
    public void setImgQrcodeVisable(boolean show){
        if(show){
            imgQrcode.setVisibility(View.VISIBLE);
        }else{
            imgQrcode.setVisibility(View.GONE);
        }
    }

    public void setTvLabStr(String lab) {
        tvName.setText(lab);
    }

    @Override
    public void onClick(View view) {
        if (delegate == null) {
            return;
        }
        // Only view_item registers this listener, so the id check routes its taps, and any other
        // id falls through unhandled.
        switch (view.getId()) {
            case R.id.view_item:
                delegate.onItemClick();
                break;

            default:
                break;
        }
    }

    public interface ItemTabViewDelegate {
        public void onItemClick();
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    /**
     * Also forces the content text visible, so even an empty string leaves the view shown.
     */
    public void setContentStr(String contentStr) {
        tvContent.setText(contentStr);
        tvContent.setVisibility(View.VISIBLE);
    }
}
