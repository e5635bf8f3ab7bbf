/*
 * Process-wide static registry of UI callbacks. Screens register listeners, other code calls the
 * fire methods to notify them, and reset drops them all. Five listener kinds live in lists that
 * skip duplicates and are notified in registration order. Profile and notification listeners are
 * single slots, where each set replaces the previous one. Each kind has its own field, paired with
 * its own add, remove, clear and fire methods.
 */
package com.ui;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    /**
     * Holds ExitListener instances; added by addExitListener and notified by fireExit.
     */
    private static List<ExitListener> friendListeners = new ArrayList<>();
    /**
     * Holds StateListener instances; added by addStateListener and notified by fireState.
     */
    private static List<StateListener> resumeListeners = new ArrayList<>();
    private static List<MessageListener> messageListeners = new ArrayList<>();
    private static List<RefreshListener> refreshListeners = new ArrayList<>();
    /**
     * Holds ResumeListener instances; added by addResumeListener and notified by fireResume.
     */
    private static List<ResumeListener> stateListeners = new ArrayList<>();
    private static ProfileListener profileListener;
    /**
     * Read by NotificationHelper.dispatchNotification for each incoming server message; while it
     * is null, those callbacks are skipped.
     */
    private static NotificationListener notificationListener;

    /**
     * The fire methods iterate the live ArrayList, so a callback must not add or remove listeners
     * of the same kind, or the iterator throws ConcurrentModificationException.
     */
    public static void fireResume() {
        for (ResumeListener listener : stateListeners) {
            listener.onResume();
        }
    }

    public static void setProfileListener(ProfileListener listener) {
        profileListener = listener;
    }

    //监听器注册

    public static void addResumeListener(ResumeListener listener) {
        // contains compares with equals, so adding an equal listener again does nothing and it is
        // notified once per fire.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }


    public static void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public static void addRefreshListener(RefreshListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the notification callbacks off.
     */
    public static void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public static void addExitListener(ExitListener listener) {
        if (!friendListeners.contains(listener)) {
            friendListeners.add(listener);
        }
    }

    public static void addStateListener(StateListener listener) {
        if (!resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }


    //数据清理

    public static void clearResumeListeners() {
        for (ResumeListener listener : stateListeners) {

        }
        stateListeners.clear();
    }


    public static void removeRefreshListener(RefreshListener l) {
        if (refreshListeners.contains(l))
            refreshListeners.remove(l);
    }

    public static void removeExitListener(ExitListener l) {
        // Removes the first equal entry, which is the only one, since the add method refuses
        // duplicates.
        friendListeners.remove(l);
    }

    public static void removeStateListener(StateListener l) {
        resumeListeners.remove(l);
    }

    public static void removeResumeListener(ResumeListener l) {
        stateListeners.remove(l);
    }

    //事件触发

    public static void fireExit() {
        for (ExitListener listener : friendListeners) {
            listener.onExit();
        }
    }

    public static void fireState() {
        for (StateListener listener : resumeListeners) {
            listener.onStateChanged();
        }
    }

    public static void fireMessage() {
        for (MessageListener listener : messageListeners) {
            listener.onMessageReceived();
        }
    }

    public static void fireRefresh() {
        for (RefreshListener listener : refreshListeners) {
            listener.onRefresh();
        }
    }


    /**
     * Drops every callback at once: both single slots become null and all five lists are emptied.
     * The ImageManager singleton is released in the same teardown.
     */
    public static void reset() {
        profileListener = null;
        notificationListener = null;
        clearExitListeners();
        clearStateListeners();
        clearMessageListeners();
        clearRefreshListeners();
        clearResumeListeners();
        ImageManager.getInstance().release();
    }

    //查询方法


    public static ProfileListener getProfileListener() {
        // Returns null before setProfileListener is called or after reset.
        return profileListener;
    }

    public static NotificationListener getNotificationListener() {
        return notificationListener;
    }

    //私有方法

    private static void clearExitListeners() {
        for (ExitListener listener : friendListeners) {

        }
        friendListeners.clear();
    }

    private static void clearStateListeners() {
        for (StateListener listener : resumeListeners) {

        }
        resumeListeners.clear();
    }

    private static void clearMessageListeners() {
        for (MessageListener listener : messageListeners) {

        }
        messageListeners.clear();
    }

    private static void clearRefreshListeners() {
        for (RefreshListener listener : refreshListeners) {

        }
        refreshListeners.clear();
    }

    //接口定义

    public interface ExitListener {
        void onExit();
    }

    // 服务器通知接口(通讯录)
    public interface NotificationListener {
        void onFriendChanged(); // 添加了好友，删除了好友，修改好友资料

        void onFriendRequest();//添加好友， 验证

        void onCompanyRequest();//添加公司，验证

        void onMessage(String antString);

        void onEmployeeInvite();//职位邀请

        void onCompanyVerified();//公司认证

        void onRoleChanged();//职位变动

        void onTalkComment();//好友动态 新的评论

        void onCompanyTalk();//公司动态 新的评论

    }


    public interface ResumeListener {
        void onResume();
    }

    public interface StateListener {
        void onStateChanged();
    }

    public interface MessageListener {
        void onMessageReceived();
    }

    public interface ProfileListener {
        void onProfileChanged();
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
