package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's RecentContact: one row of the recent conversations list. */
public interface RecentContact extends Serializable {
    String getContactId();

    String getFromAccount();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    String getContent();

    long getTime();

    int getUnreadCount();

    MsgAttachment getAttachment();
}
