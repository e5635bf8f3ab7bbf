package com.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.widget.TipsView;

import java.util.List;

import cc.evtetia.bizim.enums.IMMenuEnum;

/**
 * The "+" menu of the message and contact tabs: one row per entry (icon, label, red dot when
 * isRedDot), dropped under the anchor. Tapping a row closes the menu and reports the entry.
 */
public class IMMenuPopup extends PopupWindow {

    private OnMenuItemSelectedListener listener;

    public IMMenuPopup(Context context, List<IMMenuEnum> items) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#393A3F"));
        for (final IMMenuEnum item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * density);
            row.setPadding(pad, pad, pad * 2, pad);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getResId());
            row.addView(icon, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));
            TextView label = new TextView(context);
            label.setText(item.getDesc());
            label.setTextColor(Color.WHITE);
            label.setPadding(pad, 0, pad / 2, 0);
            row.addView(label);
            if (item.isRedDot()) {
                TipsView dot = new TipsView(context);
                dot.showDot();
                row.addView(dot);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onMenuItemSelected(item);
                    }
                }
            });
            content.addView(row);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(IMMenuEnum item);
    }
}
