package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/** Stand-in for the NetEase IM UI kit's CustomAlertDialog: an action sheet of items under a title. */
public class CustomAlertDialog extends Dialog {
    private final LinearLayout list;
    private final TextView titleView;

    public interface onSeparateItemClickListener {
        void onClick();
    }

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        titleView = row(context, null);
        titleView.setTextColor(Color.GRAY);
        titleView.setVisibility(View.GONE);
        list.addView(titleView);
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Tapping the item closes the sheet and runs the listener. */
    public void addItem(String label, final onSeparateItemClickListener listener) {
        TextView item = row(getContext(), label);
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
        list.addView(item);
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setMinHeight(ScreenUtil.dip2px(48));
        return view;
    }
}
