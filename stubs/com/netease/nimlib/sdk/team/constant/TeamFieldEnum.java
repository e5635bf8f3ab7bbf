package com.netease.nimlib.sdk.team.constant;

/** Stand-in for the NetEase IM SDK's TeamFieldEnum: the properties of a team. */
public enum TeamFieldEnum {
    undefined, Name, ICON, Introduce, Announcement, Extension, Ext_Server, VerifyType, InviteMode, BeInviteMode,
    TeamUpdateMode, TeamExtensionUpdateMode, AllMute
}
