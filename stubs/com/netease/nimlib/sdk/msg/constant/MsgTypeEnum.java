package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's MsgTypeEnum: the kinds of message this stand-in carries. */
public enum MsgTypeEnum {
    text, notification, tip, custom
}
