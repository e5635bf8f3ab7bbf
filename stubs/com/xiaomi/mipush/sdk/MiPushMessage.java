// Stand-in for Xiaomi push's MiPushMessage (not served by any registry): a pushed message with its
// content and the topic, alias or user account it was sent to. A notified message was shown in the
// status bar; any other is a pass-through message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String  content;
    private final String  topic;
    private final String  alias;
    private final String  userAccount;
    private final boolean notified;

    public MiPushMessage(String content, String topic, String alias, String userAccount, boolean notified) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isNotified() {
        return notified;
    }
}
