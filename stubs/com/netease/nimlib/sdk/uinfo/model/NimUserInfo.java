package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Stand-in for the NetEase IM SDK's NimUserInfo: an IM user profile. */
public interface NimUserInfo extends UserInfoProvider.UserInfo {
}
