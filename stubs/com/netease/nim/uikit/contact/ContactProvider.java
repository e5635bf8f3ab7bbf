package com.netease.nim.uikit.contact;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.List;

/** Stand-in for the NetEase IM UI kit's ContactProvider: how the kit gets friends and display names. */
public interface ContactProvider {
    List<UserInfoProvider.UserInfo> getUserInfoOfMyFriends();

    int getMyFriendsCount();

    String getUserDisplayName(String account);
}
