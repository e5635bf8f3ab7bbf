package com.netease.nim.demo.main.reminder;

import cc.evtetia.bizim.model.NotificationsCount;

/**
 * Stand-in for the NetEase IM demo's ReminderUtils, here holding the app's server counters: each
 * setter stores the figure of the one type its loader asked for (ByTypes.<type> when the server fills
 * ByTypes, else Total; 0 for null) and publishes it through ReminderManager under its badge id.
 */
public class ReminderUtils {
    /** Comments on friends' posts (PublishEmployeeTalkComment). */
    private static final int ID_DYNAMIC_FRIEND = 2;
    /** Comments on market posts (PublishCompanyTalkComment). */
    private static final int ID_DYNAMIC_COMPANY = 3;
    /** Friend requests received (ReceiveFriendRequest). */
    private static final int ID_NEW_FRIEND = 5;
    /** Requests to join the company (ReceiveCompanyRequest). */
    private static final int ID_COMPANY_REQUEST = 6;
    /** Invitations to join a company (ReceiveEmployeeInvite). */
    private static final int ID_EMPLOYEE_INVITE = 7;

    private static void set(int id, int count) {
        ReminderManager.getInstance().update(id, count);
    }

    private static int get(int id) {
        return ReminderManager.getInstance().getUnread(id);
    }

    public static void setNewFriendCounts(NotificationsCount count) {
        set(ID_NEW_FRIEND, count == null ? 0 : count.ByTypes != null ? count.ByTypes.ReceiveFriendRequest : count.Total);
    }

    public static int getNewFriendCounts() {
        return get(ID_NEW_FRIEND);
    }

    public static void setCompanyRequestCount(NotificationsCount count) {
        set(ID_COMPANY_REQUEST, count == null ? 0 : count.ByTypes != null ? count.ByTypes.ReceiveCompanyRequest : count.Total);
    }

    public static int getCompanyRequestCount() {
        return get(ID_COMPANY_REQUEST);
    }

    public static void setReceiveEmployeeInviteCount(NotificationsCount count) {
        set(ID_EMPLOYEE_INVITE, count == null ? 0 : count.ByTypes != null ? count.ByTypes.ReceiveEmployeeInvite : count.Total);
    }

    public static void resetReceiveEmployeeInviteCount() {
        set(ID_EMPLOYEE_INVITE, 0);
    }

    public static int getReceiveEmployeeInviteCount() {
        return get(ID_EMPLOYEE_INVITE);
    }

    public static void setDynamicFriendCount(NotificationsCount count) {
        set(ID_DYNAMIC_FRIEND, count == null ? 0 : count.ByTypes != null ? count.ByTypes.PublishEmployeeTalkComment : count.Total);
    }

    public static void resetDynamicFriendCount() {
        set(ID_DYNAMIC_FRIEND, 0);
    }

    public static int getDaynamicPersonCount() {
        return get(ID_DYNAMIC_FRIEND);
    }

    public static void setDynamicCompanyCount(NotificationsCount count) {
        set(ID_DYNAMIC_COMPANY, count == null ? 0 : count.ByTypes != null ? count.ByTypes.PublishCompanyTalkComment : count.Total);
    }

    public static void resetDynamicCompanyCount() {
        set(ID_DYNAMIC_COMPANY, 0);
    }

    public static int getDaynamicCompanyCount() {
        return get(ID_DYNAMIC_COMPANY);
    }

    /** Friends' and market posts' counts together. */
    public static int getCircleDaynamicCount() {
        return get(ID_DYNAMIC_FRIEND) + get(ID_DYNAMIC_COMPANY);
    }

    public static void resetDynamicCount() {
        resetDynamicFriendCount();
        resetDynamicCompanyCount();
    }
}
