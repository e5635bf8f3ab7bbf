package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the NetEase IM UI kit's NimUserInfoCache: the process-wide cache of IM user profiles. */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    private NimUserInfoCache() {
        // Profiles the SDK loads or changes replace the cached ones.
        NimCore.get().observeCaches(new Observer<Object[]>() {
            @Override
            public void onEvent(Object[] event) {
                if ("user".equals(event[0])) {
                    @SuppressWarnings("unchecked")
                    List<String> accounts = (List<String>) event[1];
                    put(NIMClient.getService(UserService.class).getUserInfoList(accounts));
                }
            }
        }, true);
    }

    public void clear() {
        users.clear();
    }

    /** Loads the profiles of the friends and of the logged-in account (off the main thread). */
    void buildCache(List<String> accounts) {
        put(NIMClient.getService(UserService.class).getUserInfoList(accounts));
    }

    private void put(List<NimUserInfo> infos) {
        if (infos.isEmpty()) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (NimUserInfo u : infos) {
            users.put(key(u.getAccount()), u);
            changed.add(u.getAccount());
        }
        UserInfoObservable.notifyUserInfoChanged(changed);
    }

    /** null when the profile isn't cached. */
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(key(account));
    }

    /** Fetches and caches one profile; the callback may be null. */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // The SDK's profile event has already put it in the cache.
                        if (callback != null) {
                            if (param.isEmpty()) {
                                callback.onFailed(404);
                            } else {
                                callback.onSuccess(param.get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    /** The alias (remark) the logged-in account gave this friend: none, as nothing in this app sets one. */
    public String getAlias(String account) {
        return null;
    }

    public List<NimUserInfo> getAllUsersOfMyFriend() {
        List<NimUserInfo> list = new ArrayList<>();
        for (String friend : FriendDataCache.getInstance().getMyFriendAccounts()) {
            NimUserInfo u = getUserInfo(friend);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    /** The alias, else the nickname, else the account. */
    public String getUserDisplayName(String account) {
        String alias = getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        NimUserInfo u = getUserInfo(account);
        return u != null && !TextUtils.isEmpty(u.getName()) ? u.getName() : account;
    }

    private static String key(String account) {
        return account.toLowerCase(Locale.ROOT);
    }
}
