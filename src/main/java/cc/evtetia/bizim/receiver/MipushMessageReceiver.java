/*
 * Receives Xiaomi MiPush callbacks, keeps the last seen registration id, alias, topic, accept-time
 * window, user account and message content in instance fields, and writes a log line for each
 * event. Command results are matched by command name; on a zero result code the first argument
 * (and for accept-time also the second) is stored, otherwise the SDK reason is logged. A
 * successful register command result also persists the registration id through
 * UserSession.saveRegId. The three message callbacks share one pattern: store the content, record
 * the first non-empty of topic, alias or user account, then log a snapshot.
 */
package cc.evtetia.bizim.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.custom.utils.AppLog;
import com.ui.UserSession;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MipushMessageReceiver extends PushMessageReceiver {

    private long   mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mRegId;

    /**
     * Builds a multi-line entry from cmd plus the current message, topic, alias and user account
     * fields; a field never set is appended as the text null.
     */
    private void logMipush(String cmd) {
        StringBuffer content = new StringBuffer(cmd);

        content.append("\nmMessage: ").append(mMessage);
        content.append("\nmTopic: ").append(mTopic);

        content.append("\nmAlias: ").append(mAlias);
        content.append("\nmUserAccount: ").append(mUserAccount);


        AppLog.logMiPush(content.toString());
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or too-short argument list yields null instead of an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a zero result code counts as success; here the id is kept in memory but not
            // persisted, unlike in onCommandResult.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

        String log = "onReceiveRegisterResult is called. " + message.toString();
        AppLog.logMiPush(log);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                //持久化客户标识token
                UserSession.saveRegId(mRegId);
                log = "Register push success. mRegId: " + mRegId;
            } else {
                log = "Register push fail.";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "Set alias " + mAlias + " success.";
            } else {
                log = "Set alias fail for " + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "UnSet alias " + mAlias + " success.";
            } else {
                log = "UnSet alias fail for " + message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "Set topic " + mTopic + " success.";
            } else {
                log = "Set topic fail for " + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "UnSet topic " + mTopic + " success.";
            } else {
                log = "UnSet topic fail for " + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries two arguments, start and end; for arguments [a, b] the log reads
            // "Set accept time a-b success.".
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "Set accept time " + mStartTime + "-" + mEndTime + " success.";
            } else {
                log = "Set accept time fail for " + message.getReason();
            }
        } else {
            // Commands not matched above log just the SDK-supplied reason text.
            log = message.getReason();
        }

        AppLog.logMiPush("onCommandResult " + log);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // The else-if chain records at most one of topic, alias or user account per message,
        // checked in that order; a message with both topic and alias updates only mTopic and
        // leaves mAlias at its earlier value.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        logMipush("onReceivePassThroughMessage");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        logMipush("onNotificationMessageClicked");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        logMipush("onNotificationMessageArrived");
    }

}
