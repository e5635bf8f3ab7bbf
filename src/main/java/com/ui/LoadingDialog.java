/*
 * Shows at most one loading dialog at a time through a static ProgressDialog using the
 * dialog_loading layout, and hides it from any thread. showWithMessage first tries to dismiss the
 * current one; dismissOnHandler dismisses directly on the main thread and otherwise posts the
 * dismissal to the given handler.
 */
package com.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.custom.lib.R;
import com.custom.utils.ThreadUtils;

public class LoadingDialog {

	public static ProgressDialog dialog = null;

	public static TextView show(Context context, boolean cancelable) {
		return showWithMessage(context, cancelable, context.getString(R.string.requesting));
	}

	public static TextView showWithMessage(Context context, boolean cancelable, String message) {
		try {
            // Called off the main thread this passes no handler, so nothing is dismissed; if a
            // dialog was already open the method then returns null without showing a new one.
            dismissOnHandler(null);
            if (dialog == null) {
                dialog = new ProgressDialog(context, R.style.DialogPrgressLoading);
                dialog.show();
                dialog.setContentView(R.layout.dialog_loading);
                dialog.setCancelable(cancelable);
                TextView textView = (TextView) dialog.findViewById(R.id.processhint);
                textView.setText(message);
                // The returned view lets the caller change the hint text while the dialog shows.
                return textView;
            }
        } catch (Exception e) {
            // Any failure while building or showing leaves no dialog behind and yields null.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
            return null;
        }
		return null;
	}

	public static void dismissOnHandler(Handler handler) {
        if (ThreadUtils.isMainThread()) {
            dismiss();
        } else {
            if (handler != null) {
                // A SafeHandler drops the dismissal once destroyed, while other handlers always
                // post it; off the main thread with a null handler nothing happens.
                if (handler instanceof SafeHandler) {
                    ((SafeHandler)handler).postSafely(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }
	}

	private static void dismiss() {
		if(dialog != null){
			dialog.dismiss();	
		}
		dialog = null;
	}
}
