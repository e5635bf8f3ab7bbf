package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's MsgDirectionEnum: sent by the logged-in account or received. */
public enum MsgDirectionEnum {
    Out, In
}
