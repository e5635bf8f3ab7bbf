package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import cc.evtetia.bizim.model.EmployeeDto;
import com.ui.ApiHelper2;
import com.ui.FriendGroupCache;
import com.ui.ListenerHub;
import com.ui.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ui.activity.ChatDetailActivity;
import com.ui.activity.ChatMoreActivity;
import com.ui.activity.ContactsActivity;
import com.ui.activity.CustomersActivity;
import com.ui.activity.FriendCardActivity;
import com.ui.activity.FriendNewActivity;
import com.ui.activity.GroupAddActivity;
import com.ui.activity.GroupManagementActivity;
import com.ui.activity.MainActivity;
import com.ui.fragment.ContactsFragment;
import com.ui.activity.GroupValidateActivity;
import com.ui.activity.NimP2PMessageActivity;
import com.ui.activity.PhoneContactsActivity;
import com.ui.activity.FriendValidationActivity;
import com.ui.activity.SearchFriendActivity;
import com.ui.activity.SearchLocalFriendsActivity;
import com.ui.activity.SwitchGroupActivity;
import com.ui.widget.ItemEditSelect3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, friends, friend groups and customer groups. */
public class ContactJobsTest extends JobTest {
    private static final String ME = "13800000001";
    private final Map<String, String> cookies = new HashMap<>();

    /** Calls the server as the member with this phone (password secret1), keeping its auth cookie. */
    private Object as(String phone, String method, String path, String body) throws Exception {
        if (!cookies.containsKey(phone)) {
            cookies.put(phone, cookie(phone, "secret1"));
        }
        return call(method, path, body, cookies.get(phone));
    }

    private static String employeeId(JSONObject member) {
        return member.getJSONArray("Identities").getJSONObject(0).getString("Id");
    }

    /** Registers another member and has them send me a friend request; returns their employee id. */
    private String requestFrom(String phone, String name) throws Exception {
        String id = employeeId(register(phone, "secret1", name));
        as(phone, "POST", "/FriendRequests/Add", "{\"SenderId\":\"" + id + "\",\"ReceiverId\":\""
                + UserSession.getEmployeeId() + "\",\"RequestMsg\":\"hi\"}");
        return id;
    }

    /** Registers another member and makes them my friend (I accept their request); returns their employee id. */
    private String friend(String phone, String name) throws Exception {
        String id = requestFrom(phone, name);
        JSONArray received = (JSONArray) as(ME, "GET", "/My/FriendRequests/Receive?meId=" + UserSession.getEmployeeId(), null);
        as(ME, "POST", "/FriendRequests/Verify", "{\"Id\":[\"" + received.getJSONObject(0).getString("Id")
                + "\"],\"Pass\":true}");
        return id;
    }

    /** Fills the friend-group cache as MainActivity does after sign-in. */
    private static void loadFriendCache() {
        final boolean[] done = {false};
        ApiHelper2.loadFriends(new android.os.Handler(Looper.getMainLooper()), data -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    /** The text of the last IM message in my P2P session with this account. */
    private static String lastMessage(String account) {
        List<IMMessage> list = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageList(account, SessionTypeEnum.P2P, 0, 100)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        list.addAll(messages);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return list.isEmpty() ? null : list.get(list.size() - 1).getContent();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A list view's row at a position, drawn by its adapter. */
    private static View item(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Lays out a list on a tall screen, so every row has a view. */
    private static <T extends ViewGroup> T layout(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row view at a position of a laid-out list. */
    private static View row(RecyclerView list, int position) {
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchMyFriendsOffline() throws Exception {
        signIn(ME, "我");
        launch(SearchLocalFriendsActivity.class);
        assertEquals("您暂时没有好友", ShadowToast.getTextOfLatestToast());
        friend("13800000002", "张三");
        friend("13800000003", "李四");
        loadFriendCache();
        SearchLocalFriendsActivity search = launch(SearchLocalFriendsActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        type(search.findViewById(R.id.sve_search), R.id.edt_search, "李");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("李四", ((EmployeeDto) next(ChatDetailActivity.class).getIntent()
                .getSerializableExtra("employee_extra")).Name);
        type(search.findViewById(R.id.sve_search), R.id.edt_search, "");
        assertEquals(2, list.getAdapter().getItemCount());
        click(search.findViewById(R.id.sve_search), R.id.tv_cancel);
        assertTrue(search.isFinishing());
    }

    @Test
    public void findPeopleAndSendAFriendRequest() throws Exception {
        signIn(ME, "我");
        String other = employeeId(register("13800000002", "secret1", "张三"));
        SearchFriendActivity search = launch(SearchFriendActivity.class);
        View box = search.findViewById(R.id.sve_search);
        type(box, R.id.edt_search, "王五");
        click(box, R.id.tv_cancel);
        waitForToast("未搜索到相关好友");
        type(box, R.id.edt_search, "13800000002");
        click(box, R.id.tv_cancel);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 1);
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        click(row(list, 0), R.id.tv_add);
        FriendValidationActivity validation = next(FriendValidationActivity.class);
        View form = validation.getWindow().getDecorView();
        assertEquals("我是 我 ,希望加你为好友", text(form, R.id.edt_content));
        type(form, R.id.edt_content, " ");
        click(form, R.id.tv_right);
        assertEquals("验证信息不为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_content, "你好");
        click(form, R.id.tv_right);
        waitUntil(validation::isFinishing);
        back(search, validation);
        assertEquals("等待验证", text(row(list, 0), R.id.tv_state));
        JSONArray received = (JSONArray) as("13800000002", "GET", "/My/FriendRequests/Receive?meId=" + other, null);
        assertEquals("你好", received.getJSONObject(0).getString("RequestMsg"));
    }

    /** The phone's contacts, as Android's contacts provider serves them: rows of name, number, sort key. */
    private static TestProvider phones() {
        return new TestProvider(Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key").at(ContactsContract.AUTHORITY);
    }

    @Test
    public void findFriendsAmongPhoneContacts() throws Exception {
        TestProvider book = phones();
        signIn(ME, "我");
        launch(PhoneContactsActivity.class);
        assertEquals("未获得读取联系人权限 或 未获得联系人数据", ShadowToast.getTextOfLatestToast());
        String zhang = employeeId(register("13800000002", "secret1", "张三"));
        register("13800000003", "secret1", "李四");
        book.rows.add(new String[]{"张三", "13800000002", "ZHANG 张 SAN 三"});
        book.rows.add(new String[]{"李四", "138-0000-0003", "LI 李 SI 四"});
        book.rows.add(new String[]{"王五", "13800000009", "WANG 王 WU 五"});
        book.rows.add(new String[]{"赵六", "010-12345678", "ZHAO 赵 LIU 六"});
        SearchFriendActivity search = launch(SearchFriendActivity.class);
        tap(search.findViewById(R.id.view_phone_contacts));
        PhoneContactsActivity contacts = next(PhoneContactsActivity.class);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        show(list);
        assertEquals("李四", text(list.getChildAt(0), R.id.title));
        assertEquals("Z", text(list.getChildAt(1), R.id.catalog));
        tap(list.getChildAt(1).findViewById(R.id.tv_add));
        waitUntil(() -> item(list, 1).findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        JSONArray received = (JSONArray) as("13800000002", "GET", "/My/FriendRequests/Receive?meId=" + zhang, null);
        assertEquals("android RequestMsg", received.getJSONObject(0).getString("RequestMsg"));
        type(contacts.getWindow().getDecorView(), R.id.et_search, "李");
        assertEquals(1, list.getAdapter().getCount());

        ContactsActivity twin = launch(ContactsActivity.class);
        ListView all = twin.findViewById(R.id.lv_contacts);
        waitUntil(() -> all.getAdapter().getCount() == 3);
        type(twin.getWindow().getDecorView(), R.id.et_search, "zs");
        assertEquals(1, all.getAdapter().getCount());
    }

    @Test
    public void acceptOrRejectFriendRequests() throws Exception {
        signIn(ME, "我");
        String zhang = requestFrom("13800000002", "张三");
        String li = requestFrom("13800000003", "李四");
        loadFriendCache();
        FriendNewActivity requests = launch(FriendNewActivity.class);
        RecyclerView list = requests.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        click(row(list, 0), R.id.tv_delete);
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "已拒绝".equals(text(row(list, 0), R.id.tv_state)));
        click(row(list, 1), R.id.tv_agree);
        GroupValidateActivity groups = next(GroupValidateActivity.class);
        RecyclerView groupList = groups.findViewById(R.id.recycler_view);
        assertEquals("同事", text(row(groupList, 1), R.id.tv_lab));
        click(row(groupList, 1), R.id.view_item);
        back(requests, groups);
        assertEquals("不能移动好友到同事分组！", ShadowToast.getTextOfLatestToast());
        click(row(list, 1), R.id.tv_agree);
        groups = next(GroupValidateActivity.class);
        click(row(groups.findViewById(R.id.recycler_view), 4), R.id.view_item);
        back(requests, groups);
        waitUntil(() -> "已通过".equals(text(row(list, 1), R.id.tv_state)));
        JSONArray mine = (JSONArray) as(ME, "GET", "/My/FriendGroups?MeId=" + UserSession.getEmployeeId(), null);
        assertEquals(zhang, mine.getJSONObject(4).getJSONArray("Friends").getJSONObject(0).getString("FriendId"));
        assertEquals("我们已经是好友,可以彼此聊天了哦 ", lastMessage(zhang));
    }

    @Test
    public void viewAPersonsCard() throws Exception {
        signIn(ME, "我");
        String wang = employeeId(register("13800000004", "secret1", "王五"));
        as("13800000004", "POST", "/EmployeePrivacySettings", "{\"Id\":\"" + wang
                + "\",\"AllowStrangerViewMyPhoneNumber\":false}");
        SearchFriendActivity search = launch(SearchFriendActivity.class);
        type(search.findViewById(R.id.sve_search), R.id.edt_search, "13800000004");
        click(search.findViewById(R.id.sve_search), R.id.tv_cancel);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 1);
        click(row(list, 0), R.id.view_item);
        FriendCardActivity card = next(FriendCardActivity.class);
        View screen = card.getWindow().getDecorView();
        assertEquals("王五", text(card.findViewById(R.id.view_name), R.id.tv_content));
        assertEquals("保密", text(card.findViewById(R.id.view_phone), R.id.tv_content));
        assertEquals(View.GONE, card.findViewById(R.id.tv_chat).getVisibility());
        click(screen, R.id.tv_add);
        FriendValidationActivity validation = next(FriendValidationActivity.class);
        click(validation.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(validation::isFinishing);
        assertEquals(1, ((JSONArray) as("13800000004", "GET", "/My/FriendRequests/Receive?meId=" + wang, null)).size());

        String zhang = friend("13800000002", "张三");
        ApiHelper2.openFriendCard(card, new android.os.Handler(Looper.getMainLooper()), zhang);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FriendCardActivity friendCard = next(FriendCardActivity.class);
        assertEquals("13800000002", text(friendCard.findViewById(R.id.view_phone), R.id.tv_content));
        assertEquals(View.GONE, friendCard.findViewById(R.id.tv_add).getVisibility());
        click(friendCard.getWindow().getDecorView(), R.id.tv_chat);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(zhang, chat.getStringExtra("account"));
    }

    /** Types into the latest dialog's text box and confirms it. */
    private static Dialog confirm(int box, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (box != 0) {
            type(dialog.getWindow().getDecorView(), box, text);
        }
        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        return dialog;
    }

    private static String groupName(ListView list, int position) {
        return text(item(list, position), R.id.tv_group_name);
    }

    @Test
    public void manageFriendGroups() throws Exception {
        signIn(ME, "我");
        GroupManagementActivity manage = launch(GroupManagementActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GroupManagementActivity.class).putExtra("tag", "person"));
        ListView list = manage.findViewById(R.id.lst_group_management);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("客户", groupName(list, 1));
        item(list, 0).performClick();
        confirm(R.id.et_content, " ");
        assertEquals(4, list.getAdapter().getCount());
        item(list, 0).performClick();
        confirm(R.id.et_content, "同学");
        waitUntil(() -> list.getAdapter().getCount() == 5 && "同学".equals(groupName(list, 1)));
        list.performItemClick(item(list, 1), 1, 0);
        assertEquals("同学", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_content));
        confirm(R.id.et_content, "老同学");
        waitUntil(() -> "老同学".equals(groupName(list, 1)));
        click(item(list, 2), R.id.iv_icon_delete);
        click(item(list, 2), R.id.btn_delete);
        assertEquals("删除该分组后，组内联系人将移至未分组。", text(confirm(0, null).getWindow().getDecorView(), R.id.tv_message));
        waitForToast("删除分组成功");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.btn_delete).getVisibility());
        JSONArray groups = (JSONArray) as(ME, "GET", "/My/FriendGroups?MeId=" + UserSession.getEmployeeId(), null);
        List<String> names = new ArrayList<>();
        groups.forEach(g -> names.add(((JSONObject) g).getString("Name")));
        assertEquals("[未分组, 同事, 供应商, 朋友, 老同学]", names.toString());

        // Under 通讯录's 按公司 tab, + → 分组管理 opens the company groups.
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.tab_bottom), R.id.view_tab2);
        View contactsBar = null;
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactsFragment) {
                contactsBar = tab.getView().findViewById(R.id.title_tab_bar);
            }
        }
        click(contactsBar, R.id.tv_right);
        click(contactsBar, R.id.img_right);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        assertEquals("enterprise", next(GroupManagementActivity.class).getIntent().getStringExtra("tag"));

        GroupAddActivity add = launch(GroupAddActivity.class);
        click(add.getWindow().getDecorView(), R.id.tv_right);
        assertEquals("分组名字不为空", ShadowToast.getTextOfLatestToast());
        type(add.getWindow().getDecorView(), R.id.edt_name, "家人");
        click(add.getWindow().getDecorView(), R.id.tv_right);
        waitForToast("创建分组成功");
        assertTrue(add.isFinishing());
    }

    /** Opens a person's profile as a friend-list tap does (getEmployeeDetail, then ChatDetailActivity). */
    private static ChatDetailActivity profile(Activity from, String employeeId) {
        ApiHelper2.openChatDetail(from, new android.os.Handler(Looper.getMainLooper()), employeeId);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(ChatDetailActivity.class);
    }

    /** The name of the group my friend record is in on the server, or null. */
    private String groupOf(String friendId) throws Exception {
        JSONObject group = ((JSONObject) as(ME, "GET", "/Friends/" + friendId, null)).getJSONObject("Group");
        return group == null ? null : group.getString("Name");
    }

    @Test
    public void moveAFriendToAnotherGroup() throws Exception {
        signIn(ME, "我");
        String zhang = friend("13800000002", "张三");
        loadFriendCache();
        ChatDetailActivity detail = profile(launch(SearchLocalFriendsActivity.class), zhang);
        ItemEditSelect3 group = detail.findViewById(R.id.view_group);
        assertEquals("未分组", group.getContentText());
        group.performClick();
        GroupValidateActivity groups = next(GroupValidateActivity.class);
        click(row(groups.findViewById(R.id.recycler_view), 1), R.id.view_item);
        back(detail, groups);
        assertEquals("不能移动好友到同事分组！", ShadowToast.getTextOfLatestToast());
        group.performClick();
        groups = next(GroupValidateActivity.class);
        click(row(groups.findViewById(R.id.recycler_view), 3), R.id.view_item);
        back(detail, groups);
        assertEquals("供应商", group.getContentText());
        String friendId = ((EmployeeDto) detail.getIntent().getSerializableExtra("employee_extra")).FriendOfUs.Id;
        waitUntil(() -> "供应商".equals(groupOf(friendId)));

        SwitchGroupActivity pick = launch(SwitchGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SwitchGroupActivity.class).putExtra("friendId", friendId));
        ListView list = pick.findViewById(R.id.lst_switch_group);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        pick.findViewById(R.id.lly_add_group).performClick();
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_group_name, "同学");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        click(pick.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(() -> "同学".equals(groupOf(friendId)));
    }

    /** The accounts of my recent IM conversations. */
    private static List<String> recentContacts() {
        List<String> list = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                recents.forEach(r -> list.add(r.getContactId()));
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void deleteAFriend() throws Exception {
        signIn(ME, "我");
        String zhang = friend("13800000002", "张三");
        String wang = employeeId(register("13800000004", "secret1", "王五"));
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(zhang, SessionTypeEnum.P2P, "在吗"), false);
        assertTrue(recentContacts().contains(zhang));
        SearchLocalFriendsActivity from = launch(SearchLocalFriendsActivity.class);
        ChatDetailActivity stranger = profile(from, wang);
        click(stranger.getWindow().getDecorView(), R.id.tv_right);
        ChatMoreActivity strangerMore = next(ChatMoreActivity.class);
        click(strangerMore.getWindow().getDecorView(), R.id.tv_delete);
        confirm(0, null);
        assertEquals("对方还不是你好友，无法删除！", ShadowToast.getTextOfLatestToast());

        ChatDetailActivity detail = profile(from, zhang);
        click(detail.getWindow().getDecorView(), R.id.tv_right);
        ChatMoreActivity more = next(ChatMoreActivity.class);
        click(more.getWindow().getDecorView(), R.id.tv_delete);
        assertEquals("确认删除该好友吗？", text(confirm(0, null).getWindow().getDecorView(), R.id.tv_message));
        waitForToast("删除成功");
        assertTrue(more.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(0, ((JSONArray) as("13800000002", "GET", "/My/FriendGroups?MeId=" + zhang, null))
                .getJSONObject(0).getJSONArray("Friends").size());
        assertFalse(recentContacts().contains(zhang));
    }

    @Test
    public void browseMyCustomerGroups() throws Exception {
        register(ME, "secret1", "我");
        String company = ((JSONObject) as(ME, "POST", "/Companies/Register", "{\"Name\":\"云桥辅料\"}")).getString("Id");
        String zhang = employeeId(register("13800000002", "secret1", "张三"));
        server.addCustomer(company, "VIP客户", zhang);
        signIn(ME, "我");
        CustomersActivity customers = launch(CustomersActivity.class);
        assertEquals("您暂未添加顾客列表", text(customers.findViewById(R.id.view_result), R.id.tv_result));
        ListenerHub.fireExit();
        ExpandableListView list = customers.findViewById(R.id.exp_lsv);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(View.GONE, customers.findViewById(R.id.view_result).getVisibility());
        list.expandGroup(0);
        View group = layout(list).getChildAt(0);
        assertEquals("VIP客户", text(group, R.id.tv_group_name));
        assertEquals("张三", text(list.getChildAt(1), R.id.tv_name));
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(zhang, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("account"));
        list.getOnItemLongClickListener().onItemLongClick(list, group, 0, 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals("删除后不可恢复.您确定删除该分组吗?", text(confirm(0, null).getWindow().getDecorView(), R.id.tv_message));
        waitForToast("删除分组成功");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, ((JSONArray) as(ME, "GET", "/My/CustomerGroups?CompanyId=" + company, null)).size());
    }

    @Test
    public void approveFromTheCardIntoTheChosenGroups() throws Exception {
        signIn(ME, "我");
        String zhang = employeeId(register("13800000002", "secret1", "张三"));
        loadFriendCache();
        FriendValidationActivity validation = launch(FriendValidationActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), FriendValidationActivity.class).putExtra("EmployeeId_extra", zhang));
        validation.findViewById(R.id.viewGroup).performClick();
        GroupValidateActivity groups = next(GroupValidateActivity.class);
        click(row(groups.findViewById(R.id.recycler_view), 4), R.id.view_item);
        back(validation, groups);
        click(validation.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(validation::isFinishing);
        JSONArray received = (JSONArray) as("13800000002", "GET", "/My/FriendRequests/Receive?meId=" + zhang, null);
        as("13800000002", "POST", "/FriendRequests/Verify", "{\"Id\":[\"" + received.getJSONObject(0).getString("Id")
                + "\"],\"Pass\":true}");

        String li = requestFrom("13800000003", "李四");
        FriendNewActivity requests = launch(FriendNewActivity.class);
        RecyclerView list = requests.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 1);
        click(row(list, 0), R.id.view_item);
        FriendCardActivity card = next(FriendCardActivity.class);
        assertEquals("同意申请", text(card.getWindow().getDecorView(), R.id.tv_add));
        click(card.getWindow().getDecorView(), R.id.tv_add);
        groups = next(GroupValidateActivity.class);
        click(row(groups.findViewById(R.id.recycler_view), 2), R.id.view_item);
        back(card, groups);
        back(requests, card);
        waitUntil(() -> "已通过".equals(text(row(list, 0), R.id.tv_state)));
        JSONArray mine = (JSONArray) as(ME, "GET", "/My/FriendGroups?MeId=" + UserSession.getEmployeeId(), null);
        assertEquals(li, mine.getJSONObject(2).getJSONArray("Friends").getJSONObject(0).getString("FriendId"));
        assertEquals(zhang, mine.getJSONObject(4).getJSONArray("Friends").getJSONObject(0).getString("FriendId"));
    }

    @Test
    public void rowActionsOnAFilteredOrExpandedListHitTheRowTapped() throws Exception {
        TestProvider book = phones();
        register(ME, "secret1", "我");
        String company = ((JSONObject) as(ME, "POST", "/Companies/Register", "{\"Name\":\"云桥辅料\"}")).getString("Id");
        String zhang = employeeId(register("13800000002", "secret1", "张三"));
        String li = employeeId(register("13800000003", "secret1", "李四"));
        server.addCustomer(company, "VIP客户", zhang);
        server.addCustomer(company, "老客户", li);
        signIn(ME, "我");
        book.rows.add(new String[]{"张三", "13800000002", "ZHANG 张 SAN 三"});
        book.rows.add(new String[]{"李四", "13800000003", "LI 李 SI 四"});
        PhoneContactsActivity contacts = launch(PhoneContactsActivity.class);
        ListView phones = contacts.findViewById(R.id.lv_contacts);
        waitUntil(() -> phones.getAdapter().getCount() == 2);
        type(contacts.getWindow().getDecorView(), R.id.et_search, "张");
        click(item(phones, 0), R.id.tv_add);
        waitUntil(() -> phones.getAdapter().getCount() == 2);
        assertEquals("张三", text(item(phones, 1), R.id.title));
        assertEquals(View.VISIBLE, item(phones, 1).findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.VISIBLE, item(phones, 0).findViewById(R.id.tv_add).getVisibility());

        CustomersActivity customers = launch(CustomersActivity.class);
        ListenerHub.fireExit();
        ExpandableListView list = customers.findViewById(R.id.exp_lsv);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(0);
        View second = layout(list).getChildAt(2);
        assertEquals("老客户", text(second, R.id.tv_group_name));
        list.getOnItemLongClickListener().onItemLongClick(list, second, 2, 0);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        confirm(0, null);
        waitForToast("删除分组成功");
        JSONArray left = (JSONArray) as(ME, "GET", "/My/CustomerGroups?CompanyId=" + company, null);
        assertEquals("VIP客户", left.getJSONObject(0).getString("Name"));
        assertEquals("VIP客户", text(layout(list).getChildAt(0), R.id.tv_group_name));
    }
}
