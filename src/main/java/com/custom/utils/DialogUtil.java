package com.custom.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ui.LoadingDialog;

public class DialogUtil {

    /**
     * Shows the shared loading dialog (not cancelable).
     */
    public static void showLoading(Context context) {
        LoadingDialog.show(context, false);
    }

    /**
     * Closes the shared loading dialog when called on the main thread.
     */
    public static void dismiss(Context context) {
        LoadingDialog.dismissOnHandler(null);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
