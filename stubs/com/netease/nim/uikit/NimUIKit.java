package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Stand-in for the NetEase IM UI kit's NimUIKit: the kit's start and its process-wide settings. */
public final class NimUIKit {
    private static Context context;
    private static String account;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static LocationProvider locationProvider;

    public static void init(Context ctx, UserInfoProvider userInfo, ContactProvider contacts) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        userInfoProvider = userInfo;
        contactProvider = contacts;
        ScreenUtil.init(context);
        NimUserInfoCache.getInstance().clear();
        FriendDataCache.getInstance().clear();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }
}
