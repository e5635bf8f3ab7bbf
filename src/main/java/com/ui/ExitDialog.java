/*
 * Bottom sheet dialog with a tip line, an out button and a cancel button, built from the
 * dialog_exit layout. Each button first dismisses the dialog and then runs its optional callback
 * with no arguments; callbacks may be set at any time, since they are read only when a button is
 * clicked. Cancelling by back key or outside touch dismisses without running either callback.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.custom.lib.R;

public class ExitDialog extends Dialog {

    private Callback outCallback, cancelCallback;

    public ExitDialog(Context context) {
        super(context, R.style.dialog_20);
        initView (context);
    }

    private void initView (Context context) {
        setContentView (R.layout.dialog_exit);
        setCanceledOnTouchOutside(true);
        setCancelable (true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Anchors the window to the bottom edge at full width, with height sized to its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // init bind
        findViewById(R.id.tv_cancel).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss();
                if(cancelCallback != null){
                    cancelCallback.callback();
                }
            }
        });
        findViewById(R.id.tv_out).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss();
                if(outCallback != null){
                    outCallback.callback();
                }
            }
        });
    }

    public void setOutCallback(Callback callback){
        this.outCallback = callback;
    }

    /**
     * Sets the tip line and relabels the out button itself.
     */
    public void setContent(String tipText, String outText){
        ((TextView)findViewById(R.id.tv_tip)).setText(tipText);
        ((TextView)findViewById(R.id.tv_out)).setText(outText);
    }

    /**
     * Controls outside-touch and back-key cancelling together; both start enabled.
     */
    public void setDismissable(boolean dismissable){
        setCanceledOnTouchOutside(dismissable);
        setCancelable (dismissable);
    }

    public void setCancelCallback(Callback callback) {
        this.cancelCallback = callback;
    }
}
