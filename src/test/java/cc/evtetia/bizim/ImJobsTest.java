package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nimlib.core.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ui.FriendGroupCache;
import com.ui.ImagePickDialog;
import com.ui.UserSession;
import com.ui.activity.ChatDetailActivity;
import com.ui.activity.ChatMoreActivity;
import com.ui.activity.EnterpriseSwitchActivity;
import com.ui.activity.FriendNewActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.NimBlackListActivity;
import com.ui.activity.NimP2PMessageActivity;
import com.ui.activity.NimPickImageActivity;
import com.ui.activity.NimPickerAlbumActivity;
import com.ui.activity.NoticeDetailActivity;
import com.ui.activity.PrivateSettingActivity;
import com.ui.activity.SelectGroupFriendActivity;
import com.ui.activity.WelcomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, unread badges, one-to-one chat and the chat partner's settings. */
public class ImJobsTest extends JobTest {
    /** 李四's identity (also his IM account) and his client's auth cookie; mine, signed in as 张三. */
    private String hisId, hisCookie, myCookie;
    private NimP2PMessageActivity chat;
    private ChatDetailActivity profile;

    /** Calls the server as the client with that cookie; returns the answer, or its first element when a list. */
    private JSONObject as(String cookie, String method, String path, String body) throws Exception {
        Object answer = call(method, path, body, cookie);
        return answer instanceof JSONArray ? ((JSONArray) answer).getJSONObject(0) : (JSONObject) answer;
    }

    /** Signs the app in as 张三 and registers 李四, with his IM profile. */
    private void meAndHim() throws Exception {
        hisId = register("13900000002", "secret1", "李四").getJSONArray("Identities").getJSONObject(0).getString("Id");
        signIn("13900000001", "张三");
        myCookie = cookie("13900000001", "secret1");
        hisCookie = cookie("13900000002", "secret1");
        NimCore.get().putUser(hisId, "李四", null);
    }

    /** 李四 asks 张三 to be friends; returns the request's id. */
    private String askFriend() throws Exception {
        return as(hisCookie, "POST", "/FriendRequests/Add", "{\"SenderId\":\"" + hisId + "\",\"ReceiverId\":\""
                + UserSession.getEmployeeId() + "\"}").getString("Id");
    }

    /** As meAndHim, and 张三 accepts 李四's request. */
    private void friends() throws Exception {
        meAndHim();
        as(myCookie, "POST", "/FriendRequests/Verify", "{\"Id\":\"" + askFriend() + "\",\"Pass\":true}");
    }

    /** Waits for the app to start an activity, then launches it. */
    private static <T extends Activity> T started(Class<T> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** The chat with 李四 and, from its title icon, his profile. */
    private ChatDetailActivity chatAndProfile() {
        SessionHelper.startMyP2P(launch(MainActivity.class), hisId);
        chat = next(NimP2PMessageActivity.class);
        click(chat.findViewById(R.id.lineTop), R.id.img_right);
        return profile = started(ChatDetailActivity.class);
    }

    private ChatMoreActivity chatSettings() {
        click(chatAndProfile().findViewById(R.id.lineTop), R.id.tv_right);
        return next(ChatMoreActivity.class);
    }

    /** Opens the first row of the recent conversations, as a tap does. */
    private static void openRecent(MainActivity main) {
        ListView recents = (ListView) main.findViewById(R.id.recent_list);
        waitUntil(() -> recents.getCount() > 0);
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The badge a tab or row shows: its number, or "" when hidden. */
    private static String tips(View tab) {
        TextView tips = (TextView) tab.findViewById(R.id.tipview);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 通知 lists 李四's comment on my post and clears its badge; the row opens the reply screen. */
    @Test
    public void readCommentNotificationsAndReply() throws Exception {
        friends();
        // 李四 answers my comment on his company's post, too.
        String hisMemberId = as(hisCookie, "GET", "/Account/Me", null).getString("Id");
        String companyId = as(hisCookie, "POST", "/Companies", "{\"Name\":\"李记商行\"}").getString("Id");
        String companyTalkId = as(hisCookie, "POST", "/CompanyTalks", "{\"SenderId\":\"" + hisMemberId
                + "\",\"CompanyId\":\"" + companyId + "\",\"Content\":\"到货\"}").getString("Id");
        String mine = as(myCookie, "POST", "/CompanyTalkComments", "{\"TalkId\":\"" + companyTalkId
                + "\",\"Content\":\"几号\"}").getString("Id");
        as(hisCookie, "POST", "/CompanyTalkComments", "{\"SenderId\":\"" + hisMemberId + "\",\"CompanyId\":\"" + companyId
                + "\",\"TalkId\":\"" + companyTalkId + "\",\"ReplyToId\":\"" + mine + "\",\"Content\":\"明天\"}");
        String talkId = as(myCookie, "POST", "/EmployeeTalks", "{\"Content\":\"新品上市\"}").getString("Id");
        as(hisCookie, "POST", "/EmployeeTalkComments", "{\"SenderId\":\"" + hisId + "\",\"TalkId\":\"" + talkId
                + "\",\"Content\":\"不错\"}");
        MainActivity main = launch(MainActivity.class);
        View badge = main.findViewById(R.id.tipviewNotice);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        click(main.getWindow().getDecorView(), R.id.tv_right);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 1 && badge.getVisibility() == View.GONE);
        View row = list.getChildAt(0);
        assertEquals("李四 回复你: 不错", text(row, R.id.tv_detail));
        assertEquals("张三: 新品上市", text(row, R.id.tv_desc));
        assertEquals("李四 回复你: 明天", text(list.getChildAt(1), R.id.tv_detail));
        click(list.getChildAt(1), R.id.item_view);
        assertEquals("李四 回复你: 明天", text(next(NoticeDetailActivity.class).getWindow().getDecorView(), R.id.tv_detail));
        assertEquals(0, as(myCookie, "GET", "/My/Notifications/Count?isRead=false&type=PublishEmployeeTalkComment", null)
                .getIntValue("Total"));

        click(row, R.id.item_view);
        NoticeDetailActivity detail = next(NoticeDetailActivity.class);
        assertEquals("李四 回复你: 不错", text(detail.getWindow().getDecorView(), R.id.tv_detail));
        View bar = detail.findViewById(R.id.view_conment);
        click(bar, R.id.tv_send);
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        type(bar, R.id.edt_content, "谢谢");
        click(bar, R.id.tv_send);
        waitForToast("提交成功");
        assertTrue(detail.isFinishing());
        JSONArray comments = as(myCookie, "GET", "/EmployeeTalks/" + talkId + "?fields=Comments", null).getJSONArray("Comments");
        assertEquals("谢谢", comments.getJSONObject(1).getString("Content"));
        assertEquals(comments.getJSONObject(0).getString("Id"), comments.getJSONObject(1).getString("ReplyToId"));
    }

    /** A chat message, a friend request and a company invite badge the tabs and the drawer; viewing clears them. */
    @Test
    public void unreadBadgesShowAndClearAfterViewing() throws Exception {
        meAndHim();
        askFriend();
        String companyId = as(hisCookie, "POST", "/Companies", "{\"Name\":\"李记商行\"}").getString("Id");
        as(hisCookie, "POST", "/EmployeeInvites/Send", "{\"CompanyId\":\"" + companyId + "\",\"UserId\":\""
                + UserSession.getMember().Id + "\"}");
        MainActivity main = launch(MainActivity.class);
        NimCore.get().deliver(NimCore.message(hisId, UserSession.getEmployeeId(), SessionTypeEnum.P2P, MsgTypeEnum.text, "在吗", null));
        View tab1 = main.findViewById(R.id.view_tab1);
        View tab2 = main.findViewById(R.id.view_tab2);
        View drawerSwitch = main.findViewById(R.id.view_switch);
        waitUntil(() -> tips(tab1).equals("1") && tips(tab2).equals("1") && tips(drawerSwitch).equals("1"));

        drawerSwitch.performClick();
        RecyclerView companies = (RecyclerView) next(EnterpriseSwitchActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> companies.getChildCount() > 0 && tips(companies.getChildAt(0)).equals("1"));

        click(main.getWindow().getDecorView(), R.id.view_tab2);
        click(main.getWindow().getDecorView(), R.id.view_firends);
        next(FriendNewActivity.class);
        waitUntil(() -> tips(tab2).isEmpty());

        click(main.getWindow().getDecorView(), R.id.view_tab1);
        openRecent(main);
        next(NimP2PMessageActivity.class);
        waitUntil(() -> tips(tab1).isEmpty());
    }

    /** 李四's message opens from the recent list; an empty send is ignored, mine shows in the chat and the list. */
    @Test
    public void chatOneToOne() throws Exception {
        friends();
        String me = UserSession.getEmployeeId();
        MainActivity main = launch(MainActivity.class);
        NimCore.get().deliver(NimCore.message(hisId, me, SessionTypeEnum.P2P, MsgTypeEnum.text, "在吗", null));
        openRecent(main);
        chat = next(NimP2PMessageActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.messageListView);
        waitUntil(() -> messages.getCount() == 1);
        assertEquals("李四", text(chat.findViewById(R.id.lineTop), R.id.tv_title));

        View screen = chat.getWindow().getDecorView();
        click(screen, R.id.buttonSendMessage);
        type(screen, R.id.editTextMessage, "在的");
        click(screen, R.id.buttonSendMessage);
        waitUntil(() -> messages.getCount() == 2);
        assertEquals("在的", ((IMMessage) messages.getAdapter().getItem(1)).getContent());
        ListView recents = (ListView) main.findViewById(R.id.recent_list);
        waitUntil(() -> "在的".equals(((RecentContact) recents.getAdapter().getItem(0)).getContent()));

        NimCore.get().sendCustomNotification(hisId, me, "{\"id\":1}");
        waitForToast("对方正在输入...");

        // A chat with 王五 opened while this one is on top takes this screen over.
        NimCore.get().putUser("wang", "王五", null);
        SessionHelper.startMyP2P(chat, "wang");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(chat,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王五", text(chat.findViewById(R.id.lineTop), R.id.tv_title));
        assertEquals(0, ((ListView) chat.findViewById(R.id.messageListView)).getCount());
    }

    /** The chat's picture helpers: the album choice of ImagePickDialog returns the picked picture to the chat. */
    @Test
    public void pickPicturesFromTheAlbumForTheChat() throws Exception {
        TestProvider pictures = new TestProvider(MediaStore.Images.Media.DATA).at("media"); // the device's, as the media provider lists them
        pictures.rows.add(new Object[]{"/sdcard/DCIM/a.jpg"});
        pictures.rows.add(new Object[]{"/sdcard/DCIM/b.jpg"});
        signIn("13900000001", "张三");
        SessionHelper.startMyP2P(launch(MainActivity.class), "friend");
        chat = next(NimP2PMessageActivity.class);
        ImagePickDialog.showImagePickDialog(chat, 5, new ImagePickDialog.ImagePickOptions());
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        NimPickImageActivity pick = next(NimPickImageActivity.class);
        Intent albumIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        NimPickerAlbumActivity album = launch(NimPickerAlbumActivity.class, albumIntent);
        click(album.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals("请选择1到9张图片", ShadowToast.getTextOfLatestToast());
        ((ListView) album.findViewById(R.id.list_view)).setItemChecked(1, true);
        click(album.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        shadowOf(pick).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertTrue(pick.isFinishing());
        assertEquals("/sdcard/DCIM/b.jpg", PickerContract.getPhotos(shadowOf(pick).getResultIntent()).get(0).getAbsolutePath());
    }

    /** The chat's title icon opens 李四's profile; 发消息 goes back to the chat. */
    @Test
    public void viewChatPartnersProfile() throws Exception {
        friends();
        chatAndProfile();
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_chat).equals("发消息"));
        assertEquals("13900000002", text(profile.findViewById(R.id.view_phone), R.id.tv_content));
        assertEquals("未分组", text(profile.findViewById(R.id.view_group), R.id.tv_content));
        click(profile.getWindow().getDecorView(), R.id.tv_chat);
        assertEquals(hisId, next(NimP2PMessageActivity.class).getIntent().getStringExtra("account"));
    }

    /** Block and mute from the profile's settings; the blacklist screen unblocks. */
    @Test
    public void blockMuteAndUnblockChatPartner() throws Exception {
        friends();
        ChatMoreActivity more = chatSettings();
        assertTrue(more.findViewById(R.id.view_voice).findViewById(R.id.img_switch).isSelected());
        click(more.findViewById(R.id.view_black), R.id.img_switch);
        waitForToast("加入黑名单成功");
        click(more.findViewById(R.id.view_voice), R.id.img_switch);
        waitForToast("关闭消息提醒成功");
        NimCore nim = NimCore.get();
        assertTrue(nim.isInBlackList(hisId) && !nim.isNeedMessageNotify(hisId));

        launch(PrivateSettingActivity.class).findViewById(R.id.view_blacklist).performClick();
        ListView list = (ListView) next(NimBlackListActivity.class).findViewById(R.id.list_view);
        assertEquals("李四", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("移除黑名单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(nim.isInBlackList(hisId));
    }

    /** Blocking's failure branch: an IM call that fails shows its code and flips the switch back. */
    @Test
    public void failedImCallFlipsTheSwitchBack() throws Exception {
        friends();
        ChatMoreActivity more = chatSettings();
        NIMClient.getService(AuthService.class).logout();
        View black = more.findViewById(R.id.view_black).findViewById(R.id.img_switch);
        black.performClick();
        assertTrue(black.isSelected());
        waitForToast("on failed：" + NimCore.CODE_NOT_LOGGED_IN);
        assertFalse(black.isSelected());
    }

    /** A tap on a friend returns his IM account to the caller. */
    @Test
    public void pickOneFriendForTheCaller() throws Exception {
        friends();
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> JSON.toJSONString(FriendGroupCache.getInstance().getFriendGroups()).contains(hisId));
        SelectGroupFriendActivity.startForResult(main, 7);
        SelectGroupFriendActivity select = next(SelectGroupFriendActivity.class);
        ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.exp_lsv);
        int group = 0;
        while (groups.getExpandableListAdapter().getChildrenCount(group) == 0) {
            group++;
        }
        groups.expandGroup(group);
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Arrays.asList(hisId), shadowOf(select).getResultIntent().getStringArrayListExtra("RESULT_DATA"));
    }

    /** The server's custom notification reloads the friend-request badge and posts an alert that opens 新的好友. */
    @Test
    public void customNotificationBecomesEventAndStatusBarAlert() throws Exception {
        meAndHim();
        MainActivity main = launch(MainActivity.class);
        askFriend();
        NimCore.get().sendCustomNotification("server", UserSession.getEmployeeId(), "{\"type\":\"ReceiveFriendRequest\"}");
        View tab2 = main.findViewById(R.id.view_tab2);
        waitUntil(() -> tips(tab2).equals("1"));
        Notification alert = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("有新的好友", shadowOf(alert).getContentTitle());
        launch(WelcomeActivity.class, shadowOf(alert.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(MainActivity.class);
        next(FriendNewActivity.class);
    }

    /** The alert rule: a comment I wrote myself raises no alert; another's does. */
    @Test
    public void ownCommentsRaiseNoAlert() throws Exception {
        signIn("13900000001", "张三");
        launch(MainActivity.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String comment = "{\"type\":\"PublishEmployeeTalkComment\",\"args\":{\"SenderId\":\"%s\",\"Content\":\"好\"}}";
        NimCore.get().sendCustomNotification("server", UserSession.getEmployeeId(), String.format(comment, UserSession.getEmployeeId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        NimCore.get().sendCustomNotification("server", UserSession.getEmployeeId(), String.format(comment, "someone-else"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("有新的好友动态", shadowOf(shadowOf(manager).getNotification(10)).getContentTitle());
    }

    /** A company's refusal of my request to join posts an alert. */
    @Test
    public void refusedJoinRequestRaisesAnAlert() throws Exception {
        signIn("13900000001", "张三");
        launch(MainActivity.class);
        String refusal = "{\"type\":\"VerifyCompanyRequest\",\"args\":{\"UserId\":\"%s\",\"VerifyStatus\":-1,\"Company\":{\"BrandName\":\"测试\"}}}";
        NimCore.get().sendCustomNotification("server", UserSession.getEmployeeId(), String.format(refusal, UserSession.getMember().Id));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("非常抱歉，测试企业驳回了您的加入申请。", shadowOf(shadowOf(manager).getNotification(10)).getContentTitle());
    }

    /** Deleting the friend in the settings closes them, his profile and the chat. */
    @Test
    public void deletingTheFriendClosesChatAndProfile() throws Exception {
        friends();
        ChatMoreActivity more = chatSettings();
        click(more.getWindow().getDecorView(), R.id.tv_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitForToast("删除成功");
        assertTrue(more.isFinishing() && profile.isFinishing() && chat.isFinishing());
        assertEquals(0, as(hisCookie, "GET", "/Employees/" + UserSession.getEmployeeId() + "?fields=RelationshipOfUs", null)
                .getIntValue("RelationshipOfUs"));
    }
}
