package cc.evtetia.bizim;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ui.ApiHelper2;
import com.ui.FriendGroupCache;
import com.ui.UserSession;
import com.ui.activity.FriendCardActivity;
import com.ui.activity.FriendValidationActivity;
import com.ui.activity.SearchFriendActivity;
import com.ui.activity.SearchLocalFriendsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32-J41: contacts, friends, friend groups and customer groups. */
public class ContactJobsTest extends JobTest {
    private static final String ME = "13800000001";
    private final Map<String, String> cookies = new HashMap<>();

    /** Calls the server as the member with this phone (password secret1), keeping its auth cookie. */
    private Object as(String phone, String method, String path, String body) throws Exception {
        if (!cookies.containsKey(phone)) {
            cookies.put(phone, "");
            cookies.put(phone, send(phone, "POST", "/Account/Login",
                    "{\"Account\":\"" + phone + "\",\"Password\":\"secret1\"}", true));
        }
        return JSON.parse(send(phone, method, path, body, false));
    }

    private String send(String phone, String method, String path, String body, boolean cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/v1.1" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", cookies.get(phone));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return cookie ? c.getHeaderField("Set-Cookie").split(";")[0] : text;
        }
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

    /** Signs me in and makes the member with this phone my friend; returns their employee id. */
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
        ApiHelper2.loadFriends(new android.os.Handler(android.os.Looper.getMainLooper()), data -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    /** Lays out a list and returns the row view at a position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchMyFriendsOffline() throws Exception {
        signIn(ME, "我");
        SearchLocalFriendsActivity empty = launch(SearchLocalFriendsActivity.class);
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
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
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
        JSONArray received = (JSONArray) as("13800000002", "GET", "/My/FriendRequests/Receive?meId=" + other, null);
        assertEquals("你好", received.getJSONObject(0).getString("RequestMsg"));
    }
}
