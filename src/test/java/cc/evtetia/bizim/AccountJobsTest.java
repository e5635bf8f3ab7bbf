package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import cc.evtetia.bizim.enums.DynamicEnum;
import com.alibaba.fastjson.JSONObject;
import com.custom.activity.UWebActivity;
import com.custom.utils.CacheUtils;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.ui.LoadingDialog;
import com.ui.UpgradeDialog;
import com.ui.UserSession;
import com.ui.activity.AboutActivity;
import com.ui.activity.AccountEditActivity;
import com.ui.activity.AccountsActivity;
import com.ui.activity.DynamicsActivity;
import com.ui.activity.FeedbackActivity;
import com.ui.activity.GeneralActivity;
import com.ui.activity.LoginActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.NewRegisterActivity;
import com.ui.activity.NewsNoticeActivity;
import com.ui.activity.NimNoDisturbActivity;
import com.ui.activity.PersonalActivity;
import com.ui.activity.PersonalNameActivity;
import com.ui.activity.PhoneActivity;
import com.ui.activity.PhoneResetActivity;
import com.ui.activity.PrivateSettingActivity;
import com.ui.activity.PwdResetActivity;
import com.ui.activity.RegisterActivity;
import com.ui.activity.SettingActivity;
import com.ui.activity.VercodeActivity;
import com.ui.widget.ItemEditSelect3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and settings screens. */
public class AccountJobsTest extends JobTest {

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.tv_register);
        PhoneActivity phone = next(PhoneActivity.class);
        click(root(phone), R.id.tv_agreement);
        next(UWebActivity.class);
        type(root(phone), R.id.edt_phone, "1380000");
        click(root(phone), R.id.tv_next);
        assertEquals(phone.getString(R.string.phone_format), ShadowToast.getTextOfLatestToast());
        type(root(phone), R.id.edt_phone, "13800000011");
        click(root(phone), R.id.tv_next);
        VercodeActivity code = next(VercodeActivity.class);
        waitForToast("发送成功");
        assertEquals("重新发送(59)", text(root(code), R.id.tv_send));
        type(root(code), R.id.edt_vercode, "000000".equals(server.lastCode("13800000011")) ? "111111" : "000000");
        click(root(code), R.id.tv_next);
        waitForToast("验证码错误，请重新输入！");
        assertNull(LoadingDialog.dialog);
        type(root(code), R.id.edt_vercode, server.lastCode("13800000011"));
        click(root(code), R.id.tv_next);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        RegisterActivity reg = next(RegisterActivity.class);
        type(root(reg), R.id.edt_pwd, "secret1");
        type(root(reg), R.id.edt_affirm_pwd, "secret2");
        type(root(reg), R.id.et_real_name, "李四");
        click(root(reg), R.id.tv_register);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(root(reg), R.id.edt_affirm_pwd, "secret1");
        click(root(reg), R.id.tv_register);
        waitForToast("登录成功");
        assertEquals("李四", UserSession.getMember().RealName);
        next(MainActivity.class);

        // The one-page register form stops while its agreement box is unticked.
        NewRegisterActivity form = launch(NewRegisterActivity.class);
        type(root(form), R.id.edt_phone, "13800000012");
        click(root(form), R.id.img_agree);
        click(root(form), R.id.tv_register);
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        register("13800000012", "secret1", "王五");
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.tv_forget);
        PwdResetActivity reset = next(PwdResetActivity.class);
        type(reset.findViewById(R.id.view_account), R.id.edt_content, "13800000012");
        click(root(reset), R.id.tv_send);
        waitForToast("发送成功");
        click(root(reset), R.id.tv_next);
        assertEquals(reset.getString(R.string.vercode_format), ShadowToast.getTextOfLatestToast());
        type(root(reset), R.id.edt_vercode, server.lastCode("13800000012"));
        type(reset.findViewById(R.id.view_pwd), R.id.edt_content, "newpass1");
        type(reset.findViewById(R.id.view_pwd_confirm), R.id.edt_content, "newpass1");
        click(root(reset), R.id.tv_next);
        waitForToast("重置密码成功，请重新登录");
        assertTrue(reset.isFinishing());
        Object me = call("POST", "/Account/Login", "{\"Account\":\"13800000012\",\"Password\":\"newpass1\"}");
        assertEquals("王五", ((JSONObject) me).getString("RealName"));
    }

    @Test
    public void editMyProfile() throws Exception {
        signIn("13800000013", "赵六");
        PersonalActivity.start(host(), UserSession.getMember(), UserSession.getEmployee());
        PersonalActivity p = next(PersonalActivity.class);
        // avatar from the gallery, cropped, uploaded
        click(root(p), R.id.view_mine_info);
        choose("从手机相册选择");
        pickPhoto(p);
        byte[] png = crop(p);
        waitForToast("修改头像成功");
        String url = me("13800000013").getString("PortraitUrl");
        assertArrayEquals(png, fetch(url));
        // gender
        click(root(p), R.id.view_sex);
        choose("女");
        waitForToast("修改性别成功");
        assertEquals("女", ((ItemEditSelect3) p.findViewById(R.id.view_sex)).getContentText());
        assertFalse(me("13800000013").getBoolean("Gender"));
        // real name, first left empty
        click(root(p), R.id.view_real_name);
        ShadowActivity.IntentForResult forName = forResult(p);
        PersonalNameActivity name = launch(PersonalNameActivity.class, forName.intent);
        type(root(name), R.id.edt_content, " ");
        click(root(name), R.id.tv_right);
        assertEquals("真实姓名不为空", ShadowToast.getTextOfLatestToast());
        type(root(name), R.id.edt_content, "赵小六");
        click(root(name), R.id.tv_right);
        waitForToast("修改真实姓名成功");
        shadowOf(p).receiveResult(forName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("赵小六", text(root(p), R.id.tv_name));
        assertEquals("赵小六", me("13800000013").getString("RealName"));
        // region: drag the province wheel one row on, from 上海市 to 浙江省, confirm
        click(root(p), R.id.view_address);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.province);
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        drag(wheel, -row);
        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        waitForToast("修改所在地成功");
        assertEquals("浙江省", me("13800000013").getString("ResidentProvince"));
        assertEquals("宁波市", me("13800000013").getString("ResidentCity"));
    }

    @Test
    public void setAccountNameOnce() throws Exception {
        signIn("13800000014", "孙七");
        AccountsActivity accounts = fromSettings(R.id.view_account, AccountsActivity.class);
        click(root(accounts), R.id.view_account);
        ShadowActivity.IntentForResult forName = forResult(accounts);
        AccountEditActivity edit = launch(AccountEditActivity.class, forName.intent);
        click(root(edit), R.id.tv_right);
        assertEquals("账号不为空", ShadowToast.getTextOfLatestToast());
        type(root(edit), R.id.edt_content, "sunqi");
        click(root(edit), R.id.tv_right);
        waitForToast("修改账号成功");
        shadowOf(accounts).receiveResult(forName.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("sunqi", text(accounts.findViewById(R.id.view_account), R.id.tv_content));
        click(root(accounts), R.id.view_account);
        assertNull(forResult(accounts));
        assertEquals("孙七", me("sunqi").getString("RealName"));
    }

    @Test
    public void guestOpensAccountManagement() throws Exception {
        AccountsActivity accounts = fromSettings(R.id.view_account, AccountsActivity.class);
        assertEquals("", text(accounts.findViewById(R.id.view_phone), R.id.tv_content));
    }

    @Test
    public void changeBoundPhone() throws Exception {
        signIn("13800000015", "周八");
        AccountsActivity accounts = fromSettings(R.id.view_account, AccountsActivity.class);
        assertEquals("13800000015", text(accounts.findViewById(R.id.view_phone), R.id.tv_content));
        click(root(accounts), R.id.view_phone);
        PhoneResetActivity reset = next(PhoneResetActivity.class);
        type(reset.findViewById(R.id.view_account), R.id.edt_content, "1390000001");
        click(root(reset), R.id.tv_send);
        assertEquals(reset.getString(R.string.phone_format), ShadowToast.getTextOfLatestToast());
        type(reset.findViewById(R.id.view_account), R.id.edt_content, "13900000015");
        click(root(reset), R.id.tv_send);
        waitForToast("发送成功");
        type(root(reset), R.id.edt_vercode, server.lastCode("13900000015"));
        click(root(reset), R.id.tv_next);
        waitForToast("重置手机号码成功，请重新登录");
        assertTrue(UserSession.isGuest());
        next(LoginActivity.class);
        assertEquals("周八", me("13900000015").getString("RealName"));
    }

    @Test
    public void changeBackgroundPicture() throws Exception {
        signIn("13800000016", "吴九");
        MainActivity main = launch(MainActivity.class);
        DynamicsActivity.start(main, DynamicEnum.PERSONAL_SELF);
        DynamicsActivity feed = next(DynamicsActivity.class);
        waitUntil(() -> root(feed).findViewById(R.id.img_bgview) != null);
        click(root(feed), R.id.img_bgview);
        choose("从手机相册选择");
        pickPhoto(feed);
        waitForToast("修改背景成功");
        String url = me("13800000016").getString("VisualizationImgUrl");
        assertEquals(url, UserSession.getMember().VisualizationImgUrl);
        assertArrayEquals(Files.readAllBytes(Paths.get(CacheUtils.getPickImagePath())), fetch(url));
    }

    @Test
    public void configureMessageNotifications() throws Exception {
        signIn("13800000017", "郑十");
        NewsNoticeActivity notice = fromSettings(R.id.view_new_notice, NewsNoticeActivity.class);
        assertEquals("关闭", text(notice.findViewById(R.id.view_no_disturb), R.id.tv_content));
        assertTrue(notice.findViewById(R.id.view_voice).findViewById(R.id.img_switch).isSelected());
        click(notice.findViewById(R.id.view_voice), R.id.img_switch);
        assertFalse(UserSession.isRingEnabled());
        assertFalse(UserPreferences.getStatusConfig().ring);
        click(notice.findViewById(R.id.view_show_news), R.id.img_switch);
        assertFalse(UserPreferences.getNotificationToggle());
        // no-disturb from 22:00 to 07:00, a malformed time first
        click(root(notice), R.id.view_no_disturb);
        ShadowActivity.IntentForResult forQuiet = forResult(notice);
        NimNoDisturbActivity quiet = launch(NimNoDisturbActivity.class, forQuiet.intent);
        click(root(quiet), R.id.cb_switch);
        type(root(quiet), R.id.edt_start, "22");
        click(root(quiet), R.id.tv_ok);
        assertEquals("时间格式为HH:mm", ShadowToast.getTextOfLatestToast());
        type(root(quiet), R.id.edt_start, "22:00");
        type(root(quiet), R.id.edt_end, "07:00");
        click(root(quiet), R.id.tv_ok);
        shadowOf(notice).receiveResult(forQuiet.intent, shadowOf(quiet).getResultCode(), shadowOf(quiet).getResultIntent());
        assertEquals("22:00到07:00", text(notice.findViewById(R.id.view_no_disturb), R.id.tv_content));
        assertTrue(UserPreferences.getStatusConfig().downTimeToggle);
        assertEquals("07:00", UserPreferences.getStatusConfig().downTimeEnd);
    }

    @Test
    public void checkForAnAppUpdate() throws Exception {
        signIn("13800000018", "钱一");
        server.setVersion("1.0", "0.1", null, null);
        AboutActivity about = fromSettings(R.id.view_about, AboutActivity.class);
        assertEquals("1.0", text(root(about), R.id.tvVerName));
        waitForToast("您当前为最新版本，无须升级");
        server.setVersion("1.1", "0.1", server.url() + "/app-1.1.apk", "修复若干问题");
        about = fromSettings(R.id.view_about, AboutActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("修复若干问题", text(dialog, R.id.tv_content));
        assertEquals("暂不", text(dialog, R.id.tv_cancel));
        click(dialog, R.id.tv_confirm);
        assertEquals("已开始下载，可通过通知栏查看.", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.url() + "/app-1.1.apk", shadowOf(shadowOf(downloads).getRequest(
                about.getSharedPreferences("Fucheng", 0).getLong("downloadId", -1))).getUri().toString());
    }

    @Test
    public void giveFeedback() throws Exception {
        signIn("13800000019", "陈二");
        FeedbackActivity feedback = fromSettings(R.id.view_feedback, FeedbackActivity.class);
        click(root(feedback), R.id.tv_right);
        assertEquals("反馈建议内容不为空", ShadowToast.getTextOfLatestToast());
        type(root(feedback), R.id.edt_content, "希望增加夜间模式");
        click(root(feedback), R.id.tv_right);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        assertEquals("[希望增加夜间模式]", held("feedback", "Content").toString());
    }

    @Test
    public void setPrivacyOptions() throws Exception {
        signIn("13800000020", "林三");
        PrivateSettingActivity privacy = fromSettings(R.id.view_private, PrivateSettingActivity.class);
        View stranger = privacy.findViewById(R.id.view_private_phonenum).findViewById(R.id.img_switch);
        waitUntil(stranger::isSelected);
        stranger.performClick();
        waitForToast("设置成功");
        // opened again, the switches load what the server now holds
        privacy = fromSettings(R.id.view_private, PrivateSettingActivity.class);
        View search = privacy.findViewById(R.id.view_phonenum).findViewById(R.id.img_switch);
        waitUntil(search::isSelected);
        assertFalse(privacy.findViewById(R.id.view_private_phonenum).findViewById(R.id.img_switch).isSelected());
    }

    @Test
    public void generalSettings() throws Exception {
        signIn("13800000021", "黄四");
        CacheUtils.clearCache(); // the external storage of earlier tests may still hold files
        File cached = new File(CacheUtils.getCachePath(), "old.jpg");
        Files.write(cached.toPath(), new byte[2048]);
        GeneralActivity general = fromSettings(R.id.view_general, GeneralActivity.class);
        click(general.findViewById(R.id.view_ear_mode), R.id.img_switch);
        assertTrue(com.netease.nim.uikit.UserPreferences.isEarPhoneModeEnable());
        View clear = general.findViewById(R.id.view_clear_cache);
        assertEquals("2KB", text(clear, R.id.tv_content));
        clear.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("会清除缓存的文件,确定清除吗?", text(dialog, R.id.tv_message));
        click(dialog, R.id.tv_confirm);
        assertEquals("您已经成功清除缓存!\n本次为您节省约2KB空间", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", text(clear, R.id.tv_content));
        assertFalse(cached.exists());
    }

    @Test
    public void serverRefusalsShowTheirMessageAndKeepTheScreen() throws Exception {
        register("13800000022", "secret1", "何五");
        // a wrong reset code
        PwdResetActivity reset = launch(PwdResetActivity.class);
        type(reset.findViewById(R.id.view_account), R.id.edt_content, "13800000022");
        click(root(reset), R.id.tv_send);
        waitForToast("发送成功");
        type(root(reset), R.id.edt_vercode, "000000".equals(server.lastCode("13800000022")) ? "111111" : "000000");
        type(reset.findViewById(R.id.view_pwd), R.id.edt_content, "newpass1");
        type(reset.findViewById(R.id.view_pwd_confirm), R.id.edt_content, "newpass1");
        click(root(reset), R.id.tv_next);
        waitForToast("验证码错误或已过期");
        assertFalse(reset.isFinishing());
        assertEquals("何五", me("13800000022").getString("RealName"));
        // registering a phone already registered
        VercodeActivity.start(reset, "13800000022");
        next(VercodeActivity.class);
        waitForToast("该手机号码已注册");
        // an account name someone else has
        signIn("13800000023", "冯六");
        AccountsActivity accounts = fromSettings(R.id.view_account, AccountsActivity.class);
        click(root(accounts), R.id.view_account);
        AccountEditActivity edit = launch(AccountEditActivity.class, forResult(accounts).intent);
        type(root(edit), R.id.edt_content, "13800000022");
        click(root(edit), R.id.tv_right);
        waitForToast("该用户名已被使用");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void declinedUpdateStaysQuietUntilAboutChecksAgain() throws Exception {
        signIn("13800000024", "许七");
        server.setVersion("1.1", "0.1", null, "新版本");
        launch(MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        click(offer.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(offer.isShowing());
        launch(MainActivity.class);
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertSame(offer, ShadowDialog.getLatestDialog());
        // About clears the choice and asks again; an update the version needs offers only 退出
        server.setVersion("1.1", "1.1", null, "必须升级");
        fromSettings(R.id.view_about, AboutActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("退出", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel));
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** An activity to open screens from, as the Me tab and the settings rows do. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens 设置 and taps the row, returning the screen it opens. */
    private static <T extends Activity> T fromSettings(int row, Class<T> type) {
        SettingActivity.start(host());
        click(root(next(SettingActivity.class)), row);
        return next(type);
    }

    /** The request the screen started last, for its result (null if none); forgets older starts. */
    private static ShadowActivity.IntentForResult forResult(Activity screen) {
        ShadowActivity.IntentForResult last = shadowOf(screen).getNextStartedActivityForResult();
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        return last == null || last.requestCode < 0 ? null : last;
    }

    /** The member as the server now holds it. */
    private JSONObject me(String phone) throws Exception {
        return (JSONObject) call("POST", "/Account/Login", "{\"Account\":\"" + phone + "\",\"Password\":\"secret1\"}");
    }

    /** The values of one field over a list the server stand-in keeps (it has no endpoint that reads them back). */
    private List<Object> held(String list, String field) throws Exception {
        Field store = AppServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field f = s.getClass().getDeclaredField(list);
        f.setAccessible(true);
        List<Object> values = new ArrayList<>();
        for (Object item : (List<?>) f.get(s)) {
            Field value = item.getClass().getField(field);
            value.setAccessible(true);
            values.add(value.get(item));
        }
        return values;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps the row of the latest dialog that reads the text. */
    private static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the gallery: answers the screen's pick request with a photo file the test writes. */
    private static void pickPhoto(Activity screen) throws Exception {
        ShadowActivity.IntentForResult pick = forResult(screen);
        assertEquals(1003, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Acts as the crop screen: writes the cropped picture where the request asks; returns its bytes. */
    private static byte[] crop(Activity screen) throws Exception {
        ShadowActivity.IntentForResult crop = forResult(screen);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(crop.intent.getData().getPath()).compress(Bitmap.CompressFormat.PNG, 100, cropped);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(cropped.toByteArray());
        }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return cropped.toByteArray();
    }
}
