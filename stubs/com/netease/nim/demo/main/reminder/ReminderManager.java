package com.netease.nim.demo.main.reminder;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM demo's ReminderManager: one ReminderItem per badge id, and the
 * callbacks told, synchronously on the caller's thread, of every change of a count.
 */
public class ReminderManager {
    /** The badge id of the IM conversations' total unread count (ids 2, 3, 5, 6, 7 are ReminderUtils'). */
    public static final int ID_SESSION_UNREAD = 0;
    private static final ReminderManager instance = new ReminderManager();
    private final SparseArray<ReminderItem> items = new SparseArray<>();
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    public static ReminderManager getInstance() {
        return instance;
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void updateSessionUnreadNum(int unreadNum) {
        update(ID_SESSION_UNREAD, unreadNum);
    }

    int getUnread(int id) {
        ReminderItem item = items.get(id);
        return item == null ? 0 : item.getUnread();
    }

    void update(int id, int unread) {
        ReminderItem item = items.get(id);
        if (item == null) {
            item = new ReminderItem(id);
            items.put(id, item);
        }
        item.setUnread(unread);
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(item);
        }
    }
}
