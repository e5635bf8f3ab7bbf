package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;

/**
 * A bottom panel listing operations (ListOperEnum), labelled in red where isRed(). Tapping one
 * closes the panel and reports the chosen value.
 */
public class ListOperDialog extends Dialog {

    private ListOperListener listener;

    public ListOperDialog(Context context, List<?> items) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_list_oper);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        LinearLayout itemsView = (LinearLayout) findViewById(R.id.ll_items);
        int rowHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final Object item : items) {
            ListOperEnum oper = (ListOperEnum) item;
            TextView row = new TextView(context);
            row.setText(oper.getName());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setTextColor(context.getResources().getColor(oper.isRed() ? R.color.text_red : R.color.text_black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(item);
                    }
                }
            });
            itemsView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ListOperListener listener) {
        this.listener = listener;
    }

    public interface ListOperListener {
        void onSelect(Object item);
    }
}
