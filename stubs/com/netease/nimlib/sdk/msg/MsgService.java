package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/** Stand-in for the NetEase IM SDK's MsgService: messages per conversation and the recent conversations derived from them. */
public interface MsgService {
    /** Chatting account meaning "no conversation is open". */
    String MSG_CHATTING_ACCOUNT_NONE = "none";
    /** Chatting account meaning "all conversations count as seen" (the recent list is shown). */
    String MSG_CHATTING_ACCOUNT_ALL = "all";

    void registerIMMessageFilter(IMMessageFilter filter);

    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    /** The conversation's messages, oldest first: the {@code limit} before the newest {@code offset} ones. */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);

    /** The recent conversations of the logged-in account, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** The open conversation: its messages count as read and raise no notification. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();
}
