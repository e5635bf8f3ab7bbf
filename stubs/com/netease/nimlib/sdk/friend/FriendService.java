package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/** Stand-in for the NetEase IM SDK's FriendService: friends, blacklist and per-user mute of the logged-in account. */
public interface FriendService {
    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    boolean isInBlackList(String account);

    List<String> getBlackList();

    boolean isNeedMessageNotify(String account);

    InvocationFuture<Void> setMessageNotify(String account, boolean notify);

    List<String> getFriendAccounts();
}
