package cc.evtetia.bizim;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nim.demo.config.preference.Preferences;
import com.ui.activity.SettingActivity;

import com.ui.UserSession;
import com.ui.activity.LoginActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, guest mode, log in and out, expiry, the main tabs. */
public class StartJobsTest extends JobTest {

    @Test
    public void launchRoutesFromSplashToTheMainTabs() throws Exception {
        launch(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(MainActivity.class);
        assertEquals("消息", text(main.findViewById(R.id.view_tab1), R.id.tv_bottom));
        assertEquals("汇商", text(main.findViewById(R.id.view_tab5), R.id.tv_bottom));
        assertTrue(UserSession.isGuest());
        settle(); // a guest is not an expired login
        assertFalse(ShadowToast.showedToast("登录信息过期,请重新登录"));
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        register("13800000001", "secret1", "张三");
        LoginActivity login = launch(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.tv_login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.view_account), R.id.edt_content, "13800000001");
        type(login.findViewById(R.id.view_pwd), R.id.edt_content, "wrong1");
        click(login.getWindow().getDecorView(), R.id.tv_login);
        waitForToast("账号或密码错误");
        assertTrue(UserSession.isGuest());
        type(login.findViewById(R.id.view_pwd), R.id.edt_content, "secret1");
        click(login.getWindow().getDecorView(), R.id.tv_login);
        waitForToast("登录成功");
        assertFalse(UserSession.isGuest());
        assertEquals("张三", UserSession.getMember().RealName);
        next(MainActivity.class);
    }

    private static MainActivity main() {
        return launch(MainActivity.class);
    }

    @Test
    public void guestIsAskedToLogIn() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_bottom), R.id.view_tab3);
        main.findViewById(R.id.view_dynamic).findViewById(R.id.view_item).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还未登录，请先登录", text(prompt.getWindow().getDecorView(), R.id.tv_message));
        click(prompt.getWindow().getDecorView(), R.id.tv_confirm);
        next(LoginActivity.class);
        assertTrue(text(main.findViewById(R.id.view_person), R.id.tv_name).endsWith("(登录后开通)"));
    }

    @Test
    public void logOutClearsTheSessionAndTheImAccount() throws Exception {
        signIn("13800000002", "李四");
        assertEquals(UserSession.getEmployee().AccId, Preferences.getUserAccount());
        SettingActivity setting = launch(SettingActivity.class);
        click(setting.getWindow().getDecorView(), R.id.tv_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(UserSession.isGuest());
        click(setting.getWindow().getDecorView(), R.id.tv_logout);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue(UserSession.isGuest());
        assertTrue(android.text.TextUtils.isEmpty(Preferences.getUserToken()));
        assertEquals("", com.custom.utils.SharedPrefs.getDefaultString("ACCESS_TOKEN"));
        next(LoginActivity.class);
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogin() throws Exception {
        signIn("13800000003", "王五");
        MainActivity main = main();
        // The device reports the running task with the main screen on top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        server.stop();
        server = appserver.AppServer.start(0);
        com.ui.AppConfig.apiDomain = server.url();
        main.findViewById(R.id.tab_bottom).findViewById(R.id.view_tab2).performClick();
        com.ui.ApiHelper2.loadFriends(new android.os.Handler(Looper.getMainLooper()), null);
        // Other requests of the screen fail the same way and may toast after this one.
        waitUntil(() -> ShadowToast.showedToast("登录信息过期,请重新登录"));
        // The expiry listener runs on the call's thread: the toast is posted before the session is cleared.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(UserSession.isGuest());
        next(LoginActivity.class);
    }

    @Test
    public void contactsTabListsFriendsByPersonAndByCompany() throws Exception {
        signIn("13800000004", "赵六");
        JSONObject other = register("13800000005", "secret1", "钱七");
        String otherId = other.getJSONArray("Identities").getJSONObject(0).getString("Id");
        String otherCookie = cookie("13800000005", "secret1");
        String myCookie = cookie("13800000004", "secret1");
        JSONObject request = (JSONObject) call("POST", "/FriendRequests/Add", "{\"SenderId\":\"" + otherId
                + "\",\"ReceiverId\":\"" + UserSession.getEmployeeId() + "\",\"RequestMsg\":\"hi\"}", otherCookie);
        call("POST", "/FriendRequests/Verify", "{\"Id\":[\"" + request.getString("Id") + "\"],\"Pass\":true,\"meId\":\""
                + UserSession.getEmployeeId() + "\"}", myCookie);
        MainActivity main = main();
        click(main.findViewById(R.id.tab_bottom), R.id.view_tab2);
        waitUntil(() -> {
            ExpandableListView list = main.findViewById(R.id.exp_lsv);
            return list != null && list.getExpandableListAdapter() != null && childNames(list).contains("钱七");
        });
    }

    private static String childNames(ExpandableListView list) {
        StringBuilder names = new StringBuilder();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.append(text(adapter.getChildView(g, c, false, null, list), R.id.tv_name)).append(' ');
            }
        }
        return names.toString();
    }

    @Test
    public void messagesTabListsRecentConversations() throws Exception {
        signIn("13800000006", "孙八");
        NimCore.get().putUser("friend-acc", "周九", null);
        NimCore.get().deliver(NimCore.message("friend-acc", UserSession.getEmployee().AccId, SessionTypeEnum.P2P,
                MsgTypeEnum.text, "你好", null));
        MainActivity main = main();
        waitUntil(() -> ((ListView) main.findViewById(R.id.recent_list)).getCount() == 1);
        View row = ((ListView) main.findViewById(R.id.recent_list)).getAdapter().getView(0, null, null);
        assertEquals("周九 (1)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void bazaarTabLoadsItsPage() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_bottom), R.id.view_tab5);
        WebView web = main.findViewById(R.id.web_content);
        assertEquals("https://www.huishang.example/Index/App/Indexappaz", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("android") != null);
    }
}
