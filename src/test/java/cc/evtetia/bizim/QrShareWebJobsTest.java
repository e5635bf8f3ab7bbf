package cc.evtetia.bizim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.custom.activity.UWebActivity;
import com.custom.utils.JsBridge;
import com.custom.utils.SharedPrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ui.ApiRequests;
import com.ui.HttpResult;
import com.ui.ResultCallback;
import com.ui.UserSession;
import com.ui.activity.EnterpriseDetailActivity;
import com.ui.activity.FriendCardActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MarketDynamicActivity;
import com.ui.activity.MipcaActivityCapture;
import com.ui.activity.MobShareActivity;
import com.ui.activity.QrMineActivity;
import com.ui.activity.UIWebActivity;
import com.ui.activity.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zxing.camera.CameraManager;
import com.zxing.encoding.EncodingHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import cc.evtetia.bizim.jsinterface.MarketJavaScriptInterface;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR card and scan, sharing, web pages, push, WeChat, web bridges, process hooks. */
public class QrShareWebJobsTest extends JobTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device plays the scanner's beep. */
    @Before
    public void mediaPlayerPlaysSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // zxing's plain decode misses some clean codes; read the card as the pure barcode it is.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The device's part: the preview surface comes up and the camera sees a QR image of the text. */
    private static void scan(MipcaActivityCapture capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        CameraManager.get().setFrame(EncodingHandler.createQRCode(text, 300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent.setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a company for the signed-in member through the app's own request. */
    private static CompanyV1_1Dto registerCompany(String name) {
        final CompanyV1_1Dto[] company = {null};
        ApiRequests.registerCompany("{\"Name\":\"" + name + "\",\"BrandName\":\"" + name + "\"}", new ResultCallback() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object entity) {
                company[0] = (CompanyV1_1Dto) entity;
            }
        });
        waitUntil(() -> company[0] != null);
        return company[0];
    }

    @Test
    public void drawerQrIconShowsMyCard() throws Exception {
        signIn("13800000061", "李四");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.drawer_navigate), R.id.img_qrcode);
        QrMineActivity qr = next(QrMineActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        assertEquals("{\"type\":0,\"data\":{\"userId\":\"" + UserSession.getEmployeeId() + "\"}}", decode(code));
        assertEquals("李四", text(qr.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void scanningAUserCodeOpensTheirCard() throws Exception {
        signIn("13800000063", "赵六");
        String friendId = UserSession.getEmployeeId();
        signIn("13800000062", "王五");
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.view_tab3);
        click(main.findViewById(R.id.view_scan), R.id.view_item);
        MipcaActivityCapture capture = next(MipcaActivityCapture.class);
        scan(capture, "hello 229"); // a clean code that zxing's plain decode misses
        assertEquals("hello 229", ShadowToast.getTextOfLatestToast());
        capture = launch(MipcaActivityCapture.class);
        scan(capture, "{\"type\":0,\"data\":{\"userId\":\"" + friendId + "\"}}");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        FriendCardActivity card = next(FriendCardActivity.class);
        assertEquals("赵六", text(card.findViewById(R.id.view_name), R.id.tv_content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void recommendTheAppToWechatFriends() throws Exception {
        signIn("13800000064", "孙七");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.drawer_navigate), R.id.view_sharefriend);
        MobShareActivity share = next(MobShareActivity.class);
        click(share.getWindow().getDecorView(), R.id.view_wechat);
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        installWechat();
        ShadowLog.clear();
        click(share.getWindow().getDecorView(), R.id.view_wechat);
        waitForToast("分享成功");
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.contains("title=《孙七》邀请您共同使用云桥辅料专业平台") && shared.contains("platform=Wechat"));
    }

    @Test
    public void scannedLinkOpensTheWebPage() throws Exception {
        signIn("13800000065", "周八");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.title_tab_bar), R.id.img_right);
        ViewGroup menu = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.getChildAt(2).performClick();
        MipcaActivityCapture capture = next(MipcaActivityCapture.class);
        String url = server.url() + "/App/Support/Help/";
        scan(capture, url);
        assertTrue(capture.isFinishing());
        UIWebActivity web = next(UIWebActivity.class);
        WebView page = web.findViewById(R.id.webBrowser);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "帮助中心");
        assertEquals("帮助中心", text(web.findViewById(R.id.lineTop), R.id.tv_title));
    }

    @Test
    public void marketPageOpensCompanyCardAndMarketList() throws Exception {
        signIn("13800000075", "吴九");
        CompanyV1_1Dto company = registerCompany("云桥布行");
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.view_tab5);
        WebView page = main.findViewById(R.id.web_content);
        MarketJavaScriptInterface js = (MarketJavaScriptInterface) shadowOf(page).getJavascriptInterface("android");
        js.runAndroidToCompanyCard(company.Id);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("云桥布行", text(next(EnterpriseDetailActivity.class).getWindow().getDecorView(), R.id.tvBrandName));
        js.runAndroidToMarkerDynamic("Tag", "3", "面料");
        assertEquals("面料", text(next(MarketDynamicActivity.class).getWindow().getDecorView(), R.id.tv_market_tag));
    }

    @Test
    public void webPageBridgeOpensACardAndShares() throws Exception {
        signIn("13800000077", "郑十");
        String friendId = UserSession.getEmployeeId();
        signIn("13800000076", "钱一");
        UIWebActivity.start(app(), server.url() + "/App/Support/Help/");
        WebView page = next(UIWebActivity.class).findViewById(R.id.webBrowser);
        JsBridge js = (JsBridge) shadowOf(page).getJavascriptInterface("android");
        shadowOf(page).getWebViewClient().onPageStarted(page, server.url() + "/App/Support/Help/", null);
        assertEquals(UserSession.getEmployeeId(), js.getUserId());
        // The page signs its own calls in with the access token the bridge hands it.
        assertEquals("13800000076", ((com.alibaba.fastjson.JSONObject) call("GET", "/Account/Me", null,
                "auth=" + js.getAccessToken())).getString("PhoneNumber"));
        // A page of another host, such as a company's own site, gets neither.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.company.example/", null);
        assertEquals("", js.getUserId() + js.getAccessToken());
        js.toWebView("条款", server.url() + "/support/terms/");
        WebView terms = next(UWebActivity.class).findViewById(R.id.webBrowser);
        assertEquals(server.url() + "/support/terms/", shadowOf(terms).getLastLoadedUrl());
        js.enterFriendCard(friendId);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("郑十", text(next(FriendCardActivity.class).findViewById(R.id.view_name), R.id.tv_content));
        // A page calls the bridge on WebView's own thread, not the main one.
        Thread bridge = new Thread(() -> js.shareForWeb("活动", "说明", server.url() + "/a", server.url() + "/a.png"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_platforms)).getChildAt(2).performClick();
        waitForToast("分享成功");
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.contains("title=活动") && shared.contains("platform=QQ"));
    }

    @Test
    public void miuiStartRegistersForXiaomiPush() throws Exception {
        // This host is no MIUI ROM, so the test takes onCreate's MIUI branch itself.
        Method initMiPush = MyApplication.class.getDeclaredMethod("initMiPush");
        initMiPush.setAccessible(true);
        initMiPush.invoke(app());
        shadowOf(Looper.getMainLooper()).idle();
        String token = UserSession.getPushToken();
        assertTrue(token.length() > 0);
        broadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("register", Collections.singletonList("other"), 70000001L, "failed")));
        assertEquals(token, UserSession.getPushToken());
    }

    @Test
    public void huaweiPushTokenMessageAndOpenedNotification() {
        broadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "T1".getBytes(StandardCharsets.UTF_8)).putExtra("belongId", "B1"));
        assertEquals("获取token和belongId成功，token = T1,belongId = B1", ShadowToast.getTextOfLatestToast());
        broadcast(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg", "你好".getBytes(StandardCharsets.UTF_8)));
        assertEquals("收到一条Push消息： 你好", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        notifications.notify(7, new Notification.Builder(app(), "push").setSmallIcon(R.drawable.avatar_def).build());
        broadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("event", "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 7).putExtra("pushMsg", "x"));
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void wechatCallbacksShowExtInfoAndLaunchTheApp() {
        launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "来自微信"));
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("_wxapi_command_type", 3));
        next(WelcomeActivity.class);
    }

    @Test
    public void nextStartReportsTheSavedCrashTraceOnceAndListensForLocaleChanges() {
        SharedPrefs.putString(app(), "stackTrace", "java.lang.IllegalStateException: boom");
        app().onCreate();
        assertEquals("", SharedPrefs.getString(app(), "stackTrace"));
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(Intent.ACTION_LOCALE_CHANGED)));
    }

    @Test
    public void scannerClosesOnOtherCodeTypesAndShowsBrokenUserCodesAsText() throws Exception {
        signIn("13800000066", "冯二");
        MipcaActivityCapture capture = launch(MipcaActivityCapture.class);
        scan(capture, "{\"type\":0}");
        assertEquals("{\"type\":0}", ShadowToast.getTextOfLatestToast());
        capture = launch(MipcaActivityCapture.class);
        scan(capture, "{\"type\":1,\"data\":{\"userId\":\"9\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(capture.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void recommendingFromACompanyUsesItsBrandAndLink() throws Exception {
        signIn("13800000067", "陈三");
        CompanyV1_1Dto company = registerCompany("云桥辅料行");
        signIn("13800000067", "陈三");
        UserSession.setCompanyId(company.Id);
        installWechat();
        MobShareActivity share = launch(MobShareActivity.class);
        click(share.getWindow().getDecorView(), R.id.view_wechat_moments);
        waitForToast("分享成功");
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.contains("title=《云桥辅料行》邀请您共同使用云桥辅料专业平台")
                && shared.contains("url=https://www.app.example/index/app/?id=" + company.Id));
    }
}
