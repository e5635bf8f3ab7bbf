/*
 * A variant of the on/off row that inflates item_edit_switch2 and adds an icon beside the label.
 * The switch image's selected flag is the only stored state. A tap flips it along with the on/off
 * picture and then tells an optional delegate, while setSwitch, setSwitchOpen and setSwitchClose
 * update flag and picture without any callback. The icon has no setter and is configured through
 * getImgIcon.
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

public class ItemSwitchView2 extends LinearLayout {

    private Context context;
    private TextView tvLab;
    private ImageView imgSwitch;
    private ItemSwitchView2Delegate delegate;
    /**
     * Found in the layout during init only; callers reach it through getImgIcon to set its picture
     * or visibility.
     */
    private ImageView imgIcon;


    public ItemSwitchView2(Context context) {
        super(context);
        init(context);
    }

    public ItemSwitchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_edit_switch2, this);
        tvLab = (TextView) view.findViewById(R.id.tv_lab);
        imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        imgSwitch = (ImageView) view.findViewById(R.id.img_switch);
        // Starts off: the flag here, the off image in the layout.
        imgSwitch.setSelected(false);
        imgSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the state before the tap, updates first and notifies second, so a
                // delegate that reads the view sees the new state.
                if (imgSwitch.isSelected()) {
                    setSwitchClose();
                    if (delegate != null) {
                        delegate.onClose();
                    }
                } else {
                    setSwitchOpen();
                    if (delegate != null) {
                        delegate.onOpen();
                    }
                }
            }
        });
    }

    public void setDelegate(ItemSwitchView2Delegate delegate) {
        this.delegate = delegate;
    }

    public void setLabText(String labText) {
        tvLab.setText(labText);
    }

    public void setSwitch(boolean selected) {
        if (selected) {
            imgSwitch.setSelected(true);
            imgSwitch.setImageResource(R.mipmap.icon_switch_on);
        } else {
            imgSwitch.setSelected(false);
            imgSwitch.setImageResource(R.mipmap.icon_switch_off);
        }
    }

    public void setSwitchOpen() {
        imgSwitch.setSelected(true);
        imgSwitch.setImageResource(R.mipmap.icon_switch_on);
    }

    /**
     * Unlike a tap, this leaves the delegate uncalled, which matters when restoring a saved
     * setting.
     */
    public void setSwitchClose() {
        imgSwitch.setSelected(false);
        imgSwitch.setImageResource(R.mipmap.icon_switch_off);
    }


    public interface ItemSwitchView2Delegate {
        public void onClose();

        public void onOpen();
    }

    public ImageView getImgIcon() {
        return imgIcon;
    }

}
