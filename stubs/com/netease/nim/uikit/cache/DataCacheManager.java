package com.netease.nim.uikit.cache;

import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

/** Stand-in for the NetEase IM UI kit's DataCacheManager: fills the kit's caches after an IM login. */
public class DataCacheManager {
    public static void buildDataCacheAsync() {
        new Thread(() -> {
            FriendDataCache.getInstance().buildCache();
            List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
            accounts.add(NimCore.get().account());
            NimUserInfoCache.getInstance().buildCache(accounts);
        }, "nim-cache").start();
    }
}
