package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;

/**
 * Offers a new version: its release notes, a cancel button (its text set by the caller) and
 * "立即更新". Either button closes the dialog and reports.
 */
public class UpgradeDialog extends Dialog {

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public UpgradeDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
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

    public void setContent(String content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
