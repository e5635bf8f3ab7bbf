/*
 * Shows the activity_no_login layout inside a title-less dialog over a title-less activity, and
 * widens the dialog relative to the screen width.
 */
package com.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.evtetia.bizim.R;

public class NoLoginActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.activity_no_login, null);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // This is integer arithmetic: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels.
        // Only the width is changed.
        p.width = display.getWidth() * 4 / 5; // 宽度为屏幕的五分之四
        dialog.getWindow().setAttributes(p); // 设置生效

        dialog.show();
    }
}
