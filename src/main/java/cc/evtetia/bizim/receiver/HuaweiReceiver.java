/*
 * Receives Huawei push agent callbacks and mostly logs them. When a notification is opened or its
 * button clicked, it cancels the matching system notification if a nonzero id came with it; plugin
 * report results are logged with a label chosen by report type. Pass-through messages and token
 * delivery are logged and also shown as toasts. onEvent hands every event to the superclass after
 * its own handling.
 */
package cc.evtetia.bizim.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.custom.utils.AppLog;
import com.custom.utils.ToastUtils;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class HuaweiReceiver extends PushEventReceiver {

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Zero is the default when the key is absent, so it means there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationMgr.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            AppLog.logHuaweiPush("收到通知附加消息： " + content);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            //1-LBS上报
            //2-TAG上报
            int type = extras.getInt("reportType", -1);

            //上报结果，true表示成功，false表示失败
            boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);

            // Report types other than 1 or 2 log just the boolean with an empty label.
            String tag = "";
            if (1 == type) {
                tag = "LBS report result :";
            } else if (2 == type) {
                tag = "TAG report result :";
            }

            AppLog.logHuaweiPush(tag + isReportSuccess);
        }

        // Runs for every event type, after the branch-specific handling above.
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decodes the raw payload as UTF-8; the catch covers the checked encoding exception
            // and any failure while logging or toasting.
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            AppLog.logHuaweiPush(content);
            ToastUtils.showToast(context, content);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logHuaweiPush("onPushMsg: " + e.toString());
            ToastUtils.showToast(context, "onPushMsg: " + e.toString());
        }
        // Returns false whether decoding succeeded or not.
        return false;
    }
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        AppLog.logHuaweiPush(content);
        ToastUtils.showToast(context, content);
    }

}
