package com.netease.nim.uikit.uinfo;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Stand-in for the NetEase IM UI kit's UserInfoHelper: names to show, and profile-change observers. */
public class UserInfoHelper {
    /** The friend alias, else the cached nickname, else the account itself. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        UserInfoObservable.register(observer, true);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        UserInfoObservable.register(observer, false);
    }
}
