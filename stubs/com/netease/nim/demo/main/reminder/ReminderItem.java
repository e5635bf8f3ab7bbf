package com.netease.nim.demo.main.reminder;

/** Stand-in for the NetEase IM demo's ReminderItem: one badge, its id and its unread count. */
public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
