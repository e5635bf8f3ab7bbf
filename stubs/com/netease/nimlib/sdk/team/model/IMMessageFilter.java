package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the NetEase IM SDK's IMMessageFilter: true drops an incoming message. */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
