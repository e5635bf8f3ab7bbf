/*
 * Handles the NIM SDK custom-notification broadcast, whose action is the app package name plus a
 * fixed suffix, and passes the notification's content and session id to
 * NotificationHelper.dispatchNotification after logging them.
 */
package cc.evtetia.bizim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.custom.utils.AppLog;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.ui.NotificationHelper;

public class CustomNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Matching the package-specific action string filters out other broadcasts delivered to
        // this receiver.
        if ((context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").equals(intent.getAction())) {
            CustomNotification config = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            String content = config.getContent();
            // The session id is what gets passed on as the second dispatch argument.
            String attach = config.getSessionId();
            AppLog.logNim("CustomNotificationReceiver receive custom notification: " + content + " from :"
                    + config.getSessionId() + "/" + config.getSessionType());
            NotificationHelper.dispatchNotification(context, content,attach);
        }
    }
}
