package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the NetEase IM SDK's MessageBuilder: new outgoing messages from the logged-in account. */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimCore.message(NimCore.get().account(), sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return NimCore.message(NimCore.get().account(), sessionId, sessionType, MsgTypeEnum.tip, null, null);
    }
}
