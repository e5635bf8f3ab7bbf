/*
 * Drives a resend-code countdown on a TextView by posting one Runnable to a Handler that reposts
 * itself each second. startCountdown posts the task, and each run disables the view, decrements
 * the counter and shows it. When the counter falls below 1, it resets to 60 and restores the
 * clickable prompt.
 */
package com.custom.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.ui.AppConfig;
import com.ui.SafeHandler;

public class CountdownButton {
    private TextView textView;
    private int countdownSeconds = 60;
    private Handler handler;
    /**
     * Created lazily by startCountdown and then reused, so every post and repost schedules this
     * same task object.
     */
    Runnable refreshTask;

    public CountdownButton(Context context, Handler handler, TextView textView) {
        this.handler = handler;
        this.textView = textView;
    }

    public void disableButton() {
        textView.setClickable(false);
    }

    public void enableButton() {
        textView.setText("获取验证码");
        textView.setClickable(true);
    }

    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            // Traced from 60, the first run shows 59 and later runs at one-second steps reach 0.
            // The next run then resets the counter and enables the view.
            if (countdownSeconds < 1) {
                countdownSeconds = 60;
                enableButton();
            } else {
                disableButton();
                countdownSeconds--;
                switch(AppConfig.appType) {
                    case TJ_QZL:
                        textView.setText(countdownSeconds + "秒后重发");
                        break;
                    case FC_CIRCLE:
                        textView.setText("重新发送(" + countdownSeconds + ")");
                        break;
                    // Other app types keep their current text while the view stays unclickable.
                    default:
                }
                if (handler instanceof SafeHandler) {
                    ((SafeHandler)handler).postDelayedSafely(refreshTask, 1000L);
                }
                else {
                    handler.postDelayed(refreshTask, 1000L);
                }

            }
        }
    }

    public void startCountdown() {
        if (refreshTask == null) {
            refreshTask = new CountdownTask();
        }

        if (handler instanceof SafeHandler) {
            ((SafeHandler)handler).postSafely(refreshTask);
        }
        else {
            handler.post(refreshTask);
        }
    }
}
