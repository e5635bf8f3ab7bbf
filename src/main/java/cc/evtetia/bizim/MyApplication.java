/*
 * Bootstraps the app process. onCreate runs three steps in a fixed order: general app settings,
 * then the NIM instant-messaging SDK, then MiPush registration on MIUI devices. The provider
 * objects held in fields (user info, notifier customization and contacts) are created with the
 * Application, so they already exist when initNimSdk hands them to NIMClient and NimUIKit. A saved
 * account and token are turned into the LoginInfo given to NIMClient.init. UIKit, pinyin, the
 * message filter and the locale receiver are set up only in the main process, while the settings
 * step, SDK init and crash handler run in every process of the app.
 */
package cc.evtetia.bizim;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.custom.enums.AppEnum;
import com.custom.utils.AppContext;
import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ErrorReporter;
import com.custom.utils.FriendCardRegistry;
import com.custom.utils.SharedPrefs;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.common.util.crash.AppCrashHandler;
import com.netease.nim.demo.common.util.sys.SystemUtil;
import com.netease.nim.demo.config.ExtraOptions;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.contact.ContactHelper;
import com.netease.nim.demo.session.NimDemoLocationProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.ui.ApiHelper2;
import com.ui.AppConfig;
import com.ui.ImageManager;
import com.ui.LoggerCallback;
import com.ui.RomDetector;
import com.ui.UserSession;
import com.ui.activity.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application{

    /**
     * Assigned at the start of onCreate, so it is null before the Application is created; it
     * always holds the Application itself, never an Activity.
     */
    public static Context appContext;

    /**
     * Supplies names and avatars for users and teams; the same instance is given to the SDK
     * through SDKOptions and to the UIKit through NimUIKit.init.
     */
    private UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            // On a cache miss this starts a remote fetch with no callback but still returns null,
            // so callers get null for any account not yet in the cache.
            UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }
            return user;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.avatar_def;
        }

        @Override
        public Bitmap getTeamIcon(String teamId) {
            // Every team gets the same group avatar resource; if that drawable is not a
            // BitmapDrawable, null is returned instead of a bitmap.
            Drawable drawable = getResources().getDrawable(R.drawable.nim_avatar_group);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            // Goes through getUserInfo above, so an uncached account gives null and also starts
            // the remote fetch; otherwise the avatar is looked up in ImageLoaderKit's notification
            // cache.
            UserInfo user = getUserInfo(account);
            return user != null ? ImageLoaderKit.getNotificationBitmapFromCache(user.getAvatar()) : null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                       SessionTypeEnum sessionType) {
            // P2P sessions use the user's alias; Team sessions prefer the member's nickname in
            // that team and fall back to the alias; other session types keep nick as null. Null
            // and empty both end as a null result.
            String nick = null;
            if (sessionType == SessionTypeEnum.P2P) {
                nick = NimUserInfoCache.getInstance().getAlias(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = NimUserInfoCache.getInstance().getAlias(account);
                }
            }
            if (!TextUtils.isEmpty(nick)) {
                return nick;
            }

            return null;
        }
    };

    /**
     * Both hooks return null, so no custom notification content or ticker text is supplied.
     */
    private MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) { return null;

        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }
    };


    private ContactProvider contactProvider = new ContactProvider() {
        @Override
        public List<UserInfoProvider.UserInfo> getUserInfoOfMyFriends() {
            // Copies the cached friend list into a new list of matching capacity; an empty cache
            // still yields an empty list, never null.
            List<NimUserInfo> nimUsers = NimUserInfoCache.getInstance().getAllUsersOfMyFriend();
            List<UserInfoProvider.UserInfo> contacts = new ArrayList<>(nimUsers.size());
            if (!nimUsers.isEmpty()) {
                contacts.addAll(nimUsers);
            }

            return contacts;
        }

        @Override
        public int getMyFriendsCount() {
            return FriendDataCache.getInstance().getMyFriendCounts();
        }

        @Override
        public String getUserDisplayName(String account) {
            return NimUserInfoCache.getInstance().getUserDisplayName(account);
        }
    };


    /**
     * Rebuilds the status-bar strings after a system locale change so notification texts follow
     * the new language.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateStatusBarStrings();
            }
        }
    };

    /**
     * Enabling pushes the current strings before registering, so they are correct even if no
     * locale change ever arrives. Disabling unregisters, which Android rejects with an exception
     * if the receiver was never registered.
     */
    private void setLocaleListening(boolean enable) {
        if (enable) {
            updateStatusBarStrings();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            unregisterReceiver(localeReceiver);
        }
    }

    /**
     * 初始化应用常规设置
     */
    private void initAppSettings()
    {
        // 在 Application 的 attachBaseContext 或 onCreate 中调用 MultiDex.install(this)
        MultiDex.install(this);
        //常规配置的初始化
        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
        MobclickAgent.setDebugMode(true);//允许在Logcat中查看统计信息
        //初始化应用类型
        AppConfig.appType = AppEnum.FC_CIRCLE;
        //设置全局的AppContext
        AppContext.setContext(this);
        //设置数据分享的AppContext
        AppContext.setSecondary(UserSession.getEmployeeId());
        //开启图片加载框架
        ImageManager.getInstance().init(this);
        //网页中打开名片(JsBridge.enterFriendCard)
        FriendCardRegistry.setListener(new FriendCardRegistry.FriendCardListener() {
            // The card is opened through handler.post, so openFriendCard runs later on the
            // handler's thread rather than inside this callback.
            @Override
            public void onFriendCard(final Context context, final Handler handler, final String userId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApiHelper2.openFriendCard(context, handler, userId);
                    }
                });
            }
        });

        //读取一次是否上次异常退出，直接上传到服务器(只读一次)
        String stackTrace = SharedPrefs.getString(this, "stackTrace");

        // A trace saved by an earlier crash is reported, then overwritten with an empty string, so
        // the next launch does not send it again.
        if(!TextUtils.isEmpty(stackTrace)) {
            ErrorReporter.reportUncaughtError(stackTrace);
            SharedPrefs.putString(this, "stackTrace", "");
        }

    }

    /**
     * 如果该设备是小米系统，则启动小米消息推送
     */
    private void initMiPushIfMiui()
    {
        // The detection result is logged on every device, but only MIUI ROMs go on to MiPush
        // setup.
        boolean isMiui = RomDetector.isMiuiRom();
        AppLog.logMiPush("isMIUI: " + isMiui);
        if(isMiui)
            initMiPush();
    }

    /**
     * 初始化NIM即时通讯SDK
     */
    private void initNimSdk() {

        // init demo
        DemoCache.setContext(this);
        // Java evaluates arguments left to right, so buildLoginInfo runs before buildSdkOptions.
        // Null is passed as LoginInfo when no saved account and token exist.
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());

        ExtraOptions.provide();
        AppCrashHandler.getInstance(this);

        // A process counts as main when its name equals the package name; other processes of the
        // app skip the UI, contact, filter and receiver setup below.
        if (isMainProcess()) {
            PinYin.init(this);
            PinYin.validate();

            // 初始化UIKit模块
            initUiKit();

            registerMessageFilter();
            // The SDK's notification switch follows the user's saved preference on every start.
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            setLocaleListening(true);
        }
    }

    /**
     * Both account and token must be non-empty. The account is lower-cased for AppContext, UIKit
     * and DemoCache, but LoginInfo receives it as stored: a saved "Alice01" gives "alice01" to the
     * caches and "Alice01" to the login.
     */
    private LoginInfo buildLoginInfo()
    {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        LoginInfo loginInfo = null;

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            //设置用户信息全局实体
            AppContext.setToken(account.toLowerCase());
            NimUIKit.setAccount(account.toLowerCase());
            DemoCache.setAccount(account.toLowerCase());
            loginInfo = new LoginInfo(account, token);
        }

        return loginInfo;
    }

    /**
     * Starts from the saved status-bar config, or a fresh one if none exists, then overwrites the
     * entrance activity, icon, LED and sound. It also attaches the storage path, attachment
     * options and both provider fields.
     */
    private SDKOptions buildSdkOptions() {

        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }

        config.notificationEntrance = WelcomeActivity.class; // 点击通知栏跳转到该Activity


        config.notificationSmallIconId = R.mipmap.icon_fc_notification;
        // 呼吸灯配置
        config.ledARGB = android.graphics.Color.GREEN;
        // The LED blinks green, 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // The sound URI is built from AppConfig.packageName, which must match the installed
        // package for res/raw/msg to be found.
        config.notificationSound = "android.resource://" + AppConfig.packageName +"/raw/msg";
        options.statusBarNotificationConfig = config;
        // The finished config is cached in DemoCache and saved back, so the next start reads these
        // values through getStatusConfig.
        DemoCache.setNotificationConfig(config);
        UserPreferences.setStatusConfig(config);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = CacheUtils.getRootPath();
        options.sdkStorageRootPath = sdkPath;
        // 配置数据库加密秘钥
        options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小，表示向服务器请求缩略图文件的大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        options.userInfoProvider = userInfoProvider;

        options.messageNotifierCustomization = notifierCustomization;

        return options;
    }

    /**
     * Runs only from the main-process branch; the UIKit is initialized with both providers before
     * the session and contact customizations are applied.
     */
    private void initUiKit() {

        // 初始化，需要传入用户信息提供者
        NimUIKit.init(this, userInfoProvider, contactProvider);

        // 设置地理位置提供者
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();
    }
    
    /**
     * A message is ignored only when the ignore preference is on and it carries a team-update
     * attachment whose changed fields include ICON. Every other case returns false. For example,
     * an update changing name and icon is dropped, while one changing only the name is kept.
     */
    private void registerMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (UserPreferences.getMsgIgnore() && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    }
                } else {
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Loads each status-bar text from resources in the current locale and hands them all to the
     * SDK in one NimStrings; it is called at startup and on each locale change.
     */
    private void updateStatusBarStrings() {
        NimStrings status = new NimStrings();
        status.status_bar_multi_messages_incoming = getString(R.string.nim_status_bar_multi_messages_incoming);
        status.status_bar_image_message = getString(R.string.nim_status_bar_image_message);
        status.status_bar_audio_message = getString(R.string.nim_status_bar_audio_message);
        status.status_bar_custom_message = getString(R.string.nim_status_bar_custom_message);
        status.status_bar_file_message = getString(R.string.nim_status_bar_file_message);
        status.status_bar_location_message = getString(R.string.nim_status_bar_location_message);
        status.status_bar_notification_message = getString(R.string.nim_status_bar_notification_message);
        status.status_bar_ticker_text = getString(R.string.nim_status_bar_ticker_text);
        status.status_bar_unsupported_message = getString(R.string.nim_status_bar_unsupported_message);
        status.status_bar_video_message = getString(R.string.nim_status_bar_video_message);
        status.status_bar_hidden_message_content = getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(status);
    }


    /**
     * 初始化小米推送
     */
    private void initMiPush()
    {
        // Registration happens only when this process appears in the running-process list as the
        // main process.
        if(isAppProcessRunning())
            MiPushClient.registerPush(this, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");

        // The LoggerCallback passed here sends plain messages to AppLog.logMiPush2 and messages
        // with a throwable to AppLog.logMiPushError; this runs whether or not registration
        // happened.
        b.a(this, new LoggerCallback() {
            @Override
            public void log(String message) {
                AppLog.logMiPush2(message);
            }

            @Override
            public void log(String message, Throwable throwable) {
                AppLog.logMiPushError(message, throwable);
            }
        });
    }

    /**
     * Looks for a running process with both this process's pid and the package name as its process
     * name; a match means this is the main process.
     */
    private boolean isAppProcessRunning() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : mList) {
            if (process.pid == myPid && mainProcessName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是主进程
     */
    public boolean isMainProcess() {
        // Processes declared with android:process have names other than the package name, so they
        // return false.
        return getPackageName().equals(SystemUtil.getProcessName(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Logs wall-clock time at the earliest Application hook as the start point of a cold
        // launch.
        AppLog.logTest("冷启动开始时间:" + System.currentTimeMillis());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before any init step so code reached during initialization can already use the
        // static context.
        appContext = this;

        //初始化应用程序
        initAppSettings();

        //初始化NIM即时通讯SDK
        initNimSdk();

        //初始化小米推送，如果是小米手机
        initMiPushIfMiui();
    }
}
