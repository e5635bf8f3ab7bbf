package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;

/**
 * A message with cancel and confirm. Either button closes the dialog; only confirm is reported.
 */
public class ConfirmDialog extends Dialog {

    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
