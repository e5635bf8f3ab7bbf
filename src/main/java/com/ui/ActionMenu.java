package com.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small "删除" / "取消" menu over a list row. show places it above the row; showFromTop
 * drops it under the row (for the first row, with no room above).
 */
public class ActionMenu extends PopupWindow {

    private ItemListener deleteListener;
    private ItemListener cancelListener;

    public ActionMenu(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(Color.parseColor("#393A3F"));
        content.addView(item(context, "删除", true));
        content.addView(item(context, "取消", false));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView item(Context context, String text, final boolean delete) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemListener listener = delete ? deleteListener : cancelListener;
                if (listener != null) {
                    listener.onSelected();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public void show(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = getContentView().getMeasuredHeight();
        showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight() - height);
    }

    public void showFromTop(View anchor) {
        showAsDropDown(anchor, anchor.getWidth() / 3, 0);
    }

    public void setDeleteListener(ItemListener listener) {
        this.deleteListener = listener;
    }

    public void setCancelListener(ItemListener listener) {
        this.cancelListener = listener;
    }

    public interface ItemListener {
        void onSelected();
    }
}
