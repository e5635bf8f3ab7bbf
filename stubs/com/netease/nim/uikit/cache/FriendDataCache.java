package com.netease.nim.uikit.cache;

import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Stand-in for the NetEase IM UI kit's FriendDataCache: the logged-in account's IM friends and blacklist. */
public class FriendDataCache {
    private static final FriendDataCache instance = new FriendDataCache();
    private final Set<String> friends = new CopyOnWriteArraySet<>();
    private final Set<String> blackList = new CopyOnWriteArraySet<>();
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    public static FriendDataCache getInstance() {
        return instance;
    }

    private FriendDataCache() {
        // The SDK's friend and blacklist changes arrive on the main thread and reach the observers there.
        NimCore.get().observeCaches(new Observer<Object[]>() {
            @Override
            public void onEvent(Object[] event) {
                @SuppressWarnings("unchecked")
                List<String> accounts = (List<String>) event[1];
                if ("friend".equals(event[0])) {
                    friends.addAll(accounts);
                    for (FriendDataChangedObserver o : copy()) {
                        o.onAddedOrUpdatedFriends(accounts);
                    }
                } else if ("black".equals(event[0])) {
                    blackList.addAll(accounts);
                    for (FriendDataChangedObserver o : copy()) {
                        o.onAddUserToBlackList(accounts);
                    }
                } else if ("unblack".equals(event[0])) {
                    blackList.removeAll(accounts);
                    for (FriendDataChangedObserver o : copy()) {
                        o.onRemoveUserFromBlackList(accounts);
                    }
                }
            }
        }, true);
    }

    public void clear() {
        friends.clear();
        blackList.clear();
    }

    /** Loads the friends and blacklist of the logged-in account (off the main thread). */
    void buildCache() {
        FriendService service = NIMClient.getService(FriendService.class);
        clear();
        friends.addAll(service.getFriendAccounts());
        blackList.addAll(service.getBlackList());
    }

    public int getMyFriendCounts() {
        return friends.size();
    }

    public List<String> getMyFriendAccounts() {
        return new ArrayList<>(friends);
    }

    public synchronized void registerFriendDataChangedObserver(FriendDataChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    private synchronized List<FriendDataChangedObserver> copy() {
        return new ArrayList<>(observers);
    }
}
