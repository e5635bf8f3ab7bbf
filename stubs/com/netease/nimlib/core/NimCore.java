// Stand-in for the NetEase IM cloud and the SDK's core process (see the class comment).
package com.netease.nimlib.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the NetEase IM cloud and the SDK's core process, which can't run here. One instance
 * per process keeps everything in memory:
 * - the cloud's part (IM users, friends, blacklists, mutes, the messages of every conversation and
 *   the unread counts), which NIMClient.init leaves as it is;
 * - this client's part (logged-in account, notification settings, filters and observers), which
 *   NIMClient.init resets, as a new process would.
 * It implements the SDK's service interfaces. The methods under "Cloud side" are how the other
 * stand-ins and tests make the cloud do what another IM client or the app's server would cause.
 * Accounts are compared without regard to case. Observers and callbacks run on the main thread.
 */
public final class NimCore implements AuthService, MsgService, MsgServiceObserve, FriendService, UserService {
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    public static final String ACTION_RECEIVE_CUSTOM_NOTIFICATION = ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
    public static final String EXTRA_BROADCAST_MSG = "com.netease.nim.EXTRA.BROADCAST_MSG";
    /** Not logged in (the SDK's RES_EXCEPTION-style failure). */
    public static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int NOTIFY_ID = 0x4e494d;
    private static final String CHANNEL = "nim_message";
    private static final NimCore INSTANCE = new NimCore();

    // Cloud side
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, Integer> deletedUpTo = new HashMap<>();

    // Client side
    private Context context;
    private SDKOptions options = new SDKOptions();
    private NimStrings strings = new NimStrings();
    private boolean notificationOn = true;
    private String account;
    private String chatting = MSG_CHATTING_ACCOUNT_NONE;
    private final List<IMMessageFilter> filters = new ArrayList<>();
    private final List<Msg> notified = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> customObservers = new ArrayList<>();
    /** The kit's caches: events {kind, List<String> accounts}, kind user, friend, black or unblack. */
    private final List<Observer<Object[]>> cacheObservers = new ArrayList<>();

    public static NimCore get() {
        return INSTANCE;
    }

    // ---- NIMClient ----

    /** A non-null loginInfo logs in again with the saved credentials. */
    public synchronized void init(Context ctx, LoginInfo loginInfo, SDKOptions opts) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = opts != null ? opts : new SDKOptions();
        strings = new NimStrings();
        notificationOn = true;
        chatting = MSG_CHATTING_ACCOUNT_NONE;
        filters.clear();
        notified.clear();
        receiveObservers.clear();
        recentObservers.clear();
        recentDeletedObservers.clear();
        customObservers.clear();
        account = loginInfo != null && valid(loginInfo) ? loginInfo.getAccount() : null;
    }

    public synchronized void toggleNotification(boolean on) {
        notificationOn = on;
        if (!on) {
            cancelNotification();
        }
    }

    public synchronized void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        options.statusBarNotificationConfig = config;
    }

    public synchronized void updateStrings(NimStrings s) {
        strings = s != null ? s : new NimStrings();
    }

    public synchronized String account() {
        return account;
    }

    // ---- AuthService ----

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || !valid(info)) {
            return Call.failed(302);
        }
        account = info.getAccount();
        chatting = MSG_CHATTING_ACCOUNT_NONE;
        notified.clear();
        return Call.ok(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        notified.clear();
        cancelNotification();
    }

    private static boolean valid(LoginInfo info) {
        return !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
    }

    // ---- MsgService ----

    @Override
    public synchronized void registerIMMessageFilter(IMMessageFilter filter) {
        filters.add(filter);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        Msg m = (Msg) msg;
        synchronized (this) {
            if (account == null) {
                return Call.failed(CODE_NOT_LOGGED_IN);
            }
            if (m.seq >= 0) {
                return Call.ok(null);
            }
            if (m.from == null) {
                m.from = account;
            }
            store(m);
        }
        publish(m, false);
        return Call.ok(null);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String session, SessionTypeEnum type,
                                                                           long offset, int limit) {
        List<IMMessage> list = new ArrayList<>();
        for (Msg m : messages) {
            if (m.sessionType == type && visible(m, account) && same(m.getSessionId(), session)) {
                list.add(m);
            }
        }
        int end = (int) Math.max(0, list.size() - offset);
        return Call.ok(new ArrayList<>(list.subList(Math.max(0, end - limit), end)));
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Call.ok(recents());
    }

    @Override
    public void deleteRecentContact2(String session, SessionTypeEnum type) {
        RecentContact r;
        List<Observer<RecentContact>> obs;
        synchronized (this) {
            if (account == null) {
                return;
            }
            r = recent(session, type);
            deletedUpTo.put(sessionKey(account, session), messages.size() - 1);
            unread.remove(sessionKey(account, session));
            dropNotified(session);
            obs = new ArrayList<>(recentDeletedObservers);
        }
        if (r != null) {
            final RecentContact deleted = r;
            for (final Observer<RecentContact> o : obs) {
                post(() -> o.onEvent(deleted));
            }
        }
    }

    @Override
    public void clearUnreadCount(String session, SessionTypeEnum type) {
        RecentContact r;
        synchronized (this) {
            if (account == null) {
                return;
            }
            dropNotified(session);
            if (unread.remove(sessionKey(account, session)) == null) {
                return;
            }
            r = recent(session, type);
        }
        if (r != null) {
            publishRecent(r);
        }
    }

    @Override
    public void setChattingAccount(String session, SessionTypeEnum type) {
        synchronized (this) {
            chatting = session;
            if (MSG_CHATTING_ACCOUNT_ALL.equals(session)) {
                notified.clear();
                cancelNotification();
            }
        }
        if (!MSG_CHATTING_ACCOUNT_ALL.equals(session) && !MSG_CHATTING_ACCOUNT_NONE.equals(session)) {
            clearUnreadCount(session, type);
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact r : recents()) {
            total += r.getUnreadCount();
        }
        return total;
    }

    // ---- MsgServiceObserve ----

    @Override
    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public synchronized void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        register(recentDeletedObservers, observer, register);
    }

    @Override
    public synchronized void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        register(customObservers, observer, register);
    }

    /** For the kit's caches; these registrations outlive NIMClient.init. */
    public synchronized void observeCaches(Observer<Object[]> observer, boolean register) {
        register(cacheObservers, observer, register);
    }

    private static <T> void register(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    // ---- FriendService ----

    @Override
    public InvocationFuture<Void> addToBlackList(String other) {
        return changeSet(blackLists, other, true, "black");
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String other) {
        return changeSet(blackLists, other, false, "unblack");
    }

    @Override
    public synchronized boolean isInBlackList(String other) {
        return set(blackLists, account).contains(key(other));
    }

    @Override
    public synchronized List<String> getBlackList() {
        return new ArrayList<>(set(blackLists, account));
    }

    @Override
    public synchronized boolean isNeedMessageNotify(String other) {
        return !set(muted, account).contains(key(other));
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String other, boolean notify) {
        return changeSet(muted, other, !notify, null);
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(set(friends, account));
    }

    private InvocationFuture<Void> changeSet(Map<String, Set<String>> map, String other, boolean add, String event) {
        synchronized (this) {
            if (account == null) {
                return Call.failed(CODE_NOT_LOGGED_IN);
            }
            if (add) {
                set(map, account).add(key(other));
            } else {
                set(map, account).remove(key(other));
            }
        }
        if (event != null) {
            fire(event, key(other));
        }
        return Call.ok(null);
    }

    // ---- UserService ----

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = getUserInfoList(accounts);
        if (!found.isEmpty()) {
            List<String> changed = new ArrayList<>();
            for (NimUserInfo u : found) {
                changed.add(u.getAccount());
            }
            fire("user", changed.toArray(new String[0]));
        }
        return Call.ok(found);
    }

    @Override
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String a : accounts) {
            User u = users.get(key(a));
            if (u != null) {
                found.add(u);
            }
        }
        return found;
    }

    // ---- Cloud side ----

    /** A new message from {@code from} to an account (P2P) or a team, not yet sent or delivered. */
    public static IMMessage message(String from, String to, SessionTypeEnum type, MsgTypeEnum msgType,
                                    String content, MsgAttachment attachment) {
        return new Msg(from, to, type, msgType, content, attachment);
    }

    /**
     * The cloud delivers a message another account sent (to the logged-in account, or a team
     * message): the message filters, the receiver's blacklist, the unread count, the observers and
     * the status bar all apply.
     */
    public void deliver(IMMessage message) {
        Msg m = (Msg) message;
        synchronized (this) {
            if (m.type == MsgTypeEnum.notification && visible(m, account)) {
                for (IMMessageFilter f : filters) {
                    if (f.shouldIgnore(m)) {
                        return;
                    }
                }
            }
            store(m);
        }
        publish(m, true);
    }

    /** The cloud delivers a custom notification; only a logged-in receiver gets it. */
    public void sendCustomNotification(String from, String to, String content) {
        final CustomNotification n = new CustomNotification();
        n.setSessionId(from);
        n.setFromAccount(from);
        n.setSessionType(SessionTypeEnum.P2P);
        n.setContent(content);
        n.setTime(System.currentTimeMillis());
        List<Observer<CustomNotification>> obs;
        Context c;
        synchronized (this) {
            if (account == null || !same(account, to) || context == null) {
                return;
            }
            obs = new ArrayList<>(customObservers);
            c = context;
        }
        for (final Observer<CustomNotification> o : obs) {
            post(() -> o.onEvent(n));
        }
        c.sendBroadcast(new Intent(c.getPackageName() + ACTION_RECEIVE_CUSTOM_NOTIFICATION)
                .setPackage(c.getPackageName()).putExtra(EXTRA_BROADCAST_MSG, n));
    }

    /** Creates or updates an IM user's profile. */
    public void putUser(String userAccount, String name, String avatar) {
        synchronized (this) {
            users.put(key(userAccount), new User(userAccount, name, avatar));
        }
        fire("user", userAccount);
    }

    /** Makes two accounts IM friends of each other. */
    public void addFriend(String a, String b) {
        String other;
        synchronized (this) {
            set(friends, a).add(key(b));
            set(friends, b).add(key(a));
            other = same(account, a) ? b : same(account, b) ? a : null;
        }
        if (other != null) {
            fire("friend", key(other));
        }
    }

    // ---- internals ----

    private void store(Msg m) {
        m.seq = messages.size();
        m.time = System.currentTimeMillis();
        messages.add(m);
        if (m.sessionType == SessionTypeEnum.P2P) {
            m.blocked = set(blackLists, m.to).contains(key(m.from));
            boolean open = same(account, m.to) && same(chatting, m.from);
            if (!m.blocked && !same(m.to, m.from) && !open) {
                inc(sessionKey(m.to, m.from));
            }
        } else if (account != null && !same(account, m.from) && !same(chatting, m.to)) {
            inc(sessionKey(account, m.to));
        }
    }

    private void inc(String k) {
        Integer n = unread.get(k);
        unread.put(k, n == null ? 1 : n + 1);
    }

    /** Tells this client's observers about a stored message: received messages and the recent list. */
    private void publish(Msg m, boolean incoming) {
        final List<IMMessage> one = Collections.singletonList((IMMessage) m);
        List<Observer<List<IMMessage>>> obs;
        RecentContact r;
        synchronized (this) {
            if (!visible(m, account)) {
                return;
            }
            obs = incoming ? new ArrayList<>(receiveObservers) : new ArrayList<Observer<List<IMMessage>>>();
            r = recent(m.getSessionId(), m.sessionType);
        }
        for (final Observer<List<IMMessage>> o : obs) {
            post(() -> o.onEvent(one));
        }
        if (r != null) {
            publishRecent(r);
        }
        if (incoming) {
            showNotification(m);
        }
    }

    private void publishRecent(RecentContact r) {
        final List<RecentContact> one = Collections.singletonList(r);
        List<Observer<List<RecentContact>>> obs;
        synchronized (this) {
            obs = new ArrayList<>(recentObservers);
        }
        for (final Observer<List<RecentContact>> o : obs) {
            post(() -> o.onEvent(one));
        }
    }

    private void fire(String kind, String... accounts) {
        final Object[] event = {kind, Arrays.asList(accounts)};
        List<Observer<Object[]>> obs;
        synchronized (this) {
            obs = new ArrayList<>(cacheObservers);
        }
        for (final Observer<Object[]> o : obs) {
            post(() -> o.onEvent(event));
        }
    }

    private boolean visible(Msg m, String me) {
        if (me == null) {
            return false;
        }
        if (m.sessionType != SessionTypeEnum.P2P) {
            return true;
        }
        return same(m.from, me) || (same(m.to, me) && !m.blocked);
    }

    private List<RecentContact> recents() {
        Map<String, Msg> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            String k = m.sessionType + "|" + key(m.getSessionId());
            if (visible(m, account) && !last.containsKey(k)) {
                last.put(k, m);
            }
        }
        List<RecentContact> list = new ArrayList<>();
        for (Msg m : last.values()) {
            if (m.seq > deleted(m.getSessionId())) {
                list.add(new Recent(m, unreadOf(m.getSessionId())));
            }
        }
        return list;
    }

    private RecentContact recent(String session, SessionTypeEnum type) {
        for (RecentContact r : recents()) {
            if (r.getSessionType() == type && same(r.getContactId(), session)) {
                return r;
            }
        }
        return null;
    }

    private int deleted(String session) {
        Integer n = deletedUpTo.get(sessionKey(account, session));
        return n == null ? -1 : n;
    }

    private int unreadOf(String session) {
        Integer n = unread.get(sessionKey(account, session));
        return n == null ? 0 : n;
    }

    private void dropNotified(String session) {
        for (int i = notified.size() - 1; i >= 0; i--) {
            if (same(notified.get(i).getSessionId(), session)) {
                notified.remove(i);
            }
        }
        if (notified.isEmpty()) {
            cancelNotification();
        }
    }

    private void cancelNotification() {
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        }
    }

    /** The status-bar notification for received messages, as the config and the switches say. */
    private void showNotification(Msg m) {
        StatusBarNotificationConfig cfg;
        List<Msg> pending;
        Set<String> sessions = new HashSet<>();
        synchronized (this) {
            cfg = options.statusBarNotificationConfig;
            if (!notificationOn || context == null || cfg == null || same(chatting, MSG_CHATTING_ACCOUNT_ALL)
                    || same(chatting, m.getSessionId()) || !isNeedMessageNotify(m.from)
                    || (cfg.downTimeToggle && inDownTime(cfg.downTimeBegin, cfg.downTimeEnd))) {
                return;
            }
            notified.add(m);
            pending = new ArrayList<>(notified);
            for (Msg p : pending) {
                sessions.add(key(p.getSessionId()));
            }
        }
        UserInfoProvider provider = options.userInfoProvider;
        String nick = provider != null
                ? provider.getDisplayNameForMessageNotifier(m.from, m.getSessionId(), m.sessionType) : null;
        if (TextUtils.isEmpty(nick)) {
            User u;
            synchronized (this) {
                u = users.get(key(m.from));
            }
            nick = u != null && !TextUtils.isEmpty(u.name) ? u.name : m.from;
        }
        String digest = digest(m);
        MessageNotifierCustomization custom = options.messageNotifierCustomization;
        String content = custom != null ? custom.makeNotifyContent(nick, m) : null;
        String ticker = custom != null ? custom.makeTicker(nick, m) : null;
        String title = nick;
        if (content == null) {
            content = digest;
        }
        if (ticker == null) {
            ticker = String.format(strings.status_bar_ticker_text, nick, digest);
        }
        if (pending.size() > 1) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            content = String.format(strings.status_bar_multi_messages_incoming, sessions.size(), pending.size());
        }
        Intent intent = cfg.notificationEntrance != null ? new Intent(context, cfg.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(EXTRA_NOTIFY_CONTENT, new ArrayList<IMMessage>(pending));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_HIGH));
        }
        int icon = cfg.notificationSmallIconId != 0 ? cfg.notificationSmallIconId : context.getApplicationInfo().icon;
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
                .setContentTitle(title).setContentText(content).setTicker(ticker)
                .setContentIntent(pi).setAutoCancel(true).setWhen(m.time);
        Bitmap avatar = provider != null ? provider.getAvatarForMessageNotifier(m.from) : null;
        if (avatar != null) {
            b.setLargeIcon(avatar);
        }
        int defaults = 0;
        if (cfg.ring) {
            if (TextUtils.isEmpty(cfg.notificationSound)) {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            } else {
                b.setSound(Uri.parse(cfg.notificationSound));
            }
        }
        if (cfg.vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (cfg.ledARGB != -1) {
            b.setLights(cfg.ledARGB, cfg.ledOnMs, cfg.ledOffMs);
        } else {
            defaults |= NotificationCompat.DEFAULT_LIGHTS;
        }
        b.setDefaults(defaults);
        nm.notify(NOTIFY_ID, b.build());
    }

    private String digest(Msg m) {
        switch (m.type) {
            case text:
            case tip:
                return m.content;
            case notification:
                return strings.status_bar_notification_message;
            case custom:
                return strings.status_bar_custom_message;
            default:
                return strings.status_bar_unsupported_message;
        }
    }

    /** Quiet hours "HH:mm" to "HH:mm"; an end before the begin wraps past midnight. */
    private static boolean inDownTime(String begin, String end) {
        int from = minutes(begin);
        int to = minutes(end);
        if (from < 0 || to < 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return from <= to ? now >= from && now < to : now >= from || now < to;
    }

    private static int minutes(String hhmm) {
        try {
            String[] p = hhmm.split(":");
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String key(String a) {
        return a == null ? "" : a.toLowerCase(Locale.ROOT);
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && key(a).equals(key(b));
    }

    private static String sessionKey(String me, String session) {
        return key(me) + "|" + key(session);
    }

    private static Set<String> set(Map<String, Set<String>> map, String owner) {
        Set<String> s = map.get(key(owner));
        if (s == null) {
            s = new HashSet<>();
            map.put(key(owner), s);
        }
        return s;
    }

    /** A request handle whose result is known at once; the callback runs once, on the main thread. */
    static final class Call<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private boolean aborted;
        private boolean delivered;
        private int code;
        private T value;

        static <T> Call<T> ok(T value) {
            Call<T> c = new Call<>();
            c.finish(200, value);
            return c;
        }

        static <T> Call<T> failed(int code) {
            Call<T> c = new Call<>();
            c.finish(code, null);
            return c;
        }

        synchronized void finish(int resultCode, T result) {
            done = true;
            code = resultCode;
            value = result;
            deliver();
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> cb) {
            callback = cb;
            deliver();
        }

        @Override
        public synchronized boolean abort() {
            if (done) {
                return false;
            }
            aborted = true;
            return true;
        }

        private void deliver() {
            if (!done || aborted || delivered || callback == null) {
                return;
            }
            delivered = true;
            final RequestCallback<T> cb = callback;
            final int c = code;
            final T v = value;
            post(() -> {
                if (c == 200) {
                    cb.onSuccess(v);
                } else {
                    cb.onFailed(c);
                }
            });
        }
    }

    /** One message. Its session id and direction are seen from the logged-in account. */
    static final class Msg implements IMMessage {
        private final String uuid = UUID.randomUUID().toString();
        private String from;
        private final String to;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum type;
        private final MsgAttachment attachment;
        private String content;
        private long time = System.currentTimeMillis();
        private int seq = -1;
        private boolean blocked;

        Msg(String from, String to, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
            MsgAttachment attachment) {
            this.from = from;
            this.to = to;
            this.sessionType = sessionType;
            this.type = type;
            this.content = content;
            this.attachment = attachment;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionType == SessionTypeEnum.P2P && !same(from, INSTANCE.account()) ? from : to;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return from;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return type;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return same(from, INSTANCE.account()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }
    }

    /** A conversation's row: its last message and unread count, taken when it was asked for. */
    static final class Recent implements RecentContact {
        private final Msg last;
        private final String contactId;
        private final int unreadCount;

        Recent(Msg last, int unreadCount) {
            this.last = last;
            this.contactId = last.getSessionId();
            this.unreadCount = unreadCount;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last.from;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return last.sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return last.uuid;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.type;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public long getTime() {
            return last.time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.attachment;
        }
    }

    static final class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        User(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
