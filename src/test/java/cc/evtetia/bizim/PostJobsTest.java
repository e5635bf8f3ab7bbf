package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvotro.multiphotopicker.view.ImageBucketChooseActivity;
import com.ralvotro.multiphotopicker.view.ImageChooseActivity;
import com.ralvotro.multiphotopicker.view.ImageZoomActivity;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.ui.ApiHelper2;
import com.ui.FriendGroupCache;
import com.ui.QiniuUploaderFactory;
import com.ui.activity.AclGroupsActivity;
import com.ui.activity.AppointMarketDynamicActivity;
import com.ui.activity.DynamicsActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MarketDynamicActivity;
import com.ui.activity.PublishCategorySwitchActivity;
import com.ui.activity.PublishMarketActivity;
import com.ui.activity.ShieldMarketDynamicActivity;
import com.ui.activity.ShieldMarketDynamicListActivity;
import com.ui.activity.UIPreImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dynamics and market posts. */
public class PostJobsTest extends JobTest {

    /** Another member's session on the server: registers and logs in over HTTP; returns its auth cookie. */
    private String member(String phone, String name) throws Exception {
        register(phone, "secret1", name);
        return cookie(phone, "secret1");
    }

    private String id(String cookie) throws Exception {
        return ((JSONObject) call("GET", "/Account/Me", null, cookie)).getJSONArray("Identities").getJSONObject(0).getString("Id");
    }

    /** The laid-out row at an adapter position of a list. */
    private static View at(View list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
    }

    /** The row of the index-th item under a list's header. */
    private static View row(View list, int index) {
        return at(list, index + 1);
    }

    /** The text of the index-th post under a feed's header, or null while there is none. */
    private static String detail(View list, int index) {
        View row = row(list, index);
        return row == null || row.findViewById(R.id.tv_detail) == null ? null : text(row, R.id.tv_detail);
    }

    private static MainActivity tab(int tabId) {
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), tabId);
        return main;
    }

    /** Makes the two members friends: a asks, b agrees. */
    private void befriend(String a, String b) throws Exception {
        JSONObject q = (JSONObject) call("POST", "/FriendRequests/Add", "{\"ReceiverId\":\"" + id(b) + "\"}", a);
        call("POST", "/FriendRequests/Verify", "{\"Id\":\"" + q.getString("Id") + "\",\"Pass\":true}", b);
    }

    private String post(String cookie, String content) throws Exception {
        return ((JSONObject) call("POST", "/EmployeeTalks", "{\"Content\":\"" + content + "\"}", cookie)).getString("Id");
    }

    /** A small PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVQI12P8z8DAwMDAxMDAwMDAAAANBAEBWbGnSgAAAABJRU5ErkJggg==", 0);

    /** The device's media store: the photos of its "Camera" album. */
    private TestProvider album;

    /**
     * A fresh process: no picked images left from before. The device's media store lists the album and
     * answers a scan (sending the camera intent scans its output file).
     */
    @Before
    public void freshProcess() {
        PublishActivity.selectedImages.clear();
        PublishMarketActivity.selectedImages.clear();
        album = new TestProvider(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME) {
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
        }.at(MediaStore.AUTHORITY);
    }

    /** Writes a photo into the "Camera" album of the device's media store, which the picker reads. */
    private void photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        album.rows.add(new Object[]{String.valueOf(album.rows.size()), f.getPath(), "Camera"});
    }

    /** Checks that the post's first image on the server is the photo the device took. */
    private static void assertImage(JSONObject talk) throws Exception {
        try (InputStream in = new URL(talk.getJSONArray("Images").getJSONObject(0).getString("OriginalPath")).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    /** Taps the row of the open dialog that reads label. */
    private static void choose(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        tapText(d.getWindow().getDecorView(), label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable view around the text that reads label. */
    private static boolean tapText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A list or grid laid out on a phone-sized screen, so its cells exist. */
    private static View cells(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Types into the field as a keyboard does, editing its live text. */
    private static void key(View field, String text) {
        ((EditText) field).getText().append(text);
    }

    /** Taps an item of a list or grid. */
    private static void pick(Activity a, int listId, int position) {
        ((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseFriendsFeedAndAFriendsOwn() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        String li = member("13800000002", "李四");
        befriend(li, me);
        post(li, "李四的动态");
        post(me, "我的动态");
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_dynamic), R.id.view_item);
        DynamicsActivity feed = next(DynamicsActivity.class);
        View list = feed.findViewById(R.id.recycler_view);
        waitUntil(() -> detail(list, 1) != null);
        assertEquals("我的动态", text(row(list, 0), R.id.tv_detail));
        assertEquals("李四的动态", text(row(list, 1), R.id.tv_detail));
        assertEquals("李四", text(row(list, 1), R.id.tv_name));
        click(row(list, 1), R.id.img_head);
        DynamicsActivity his = next(DynamicsActivity.class);
        View hisList = his.findViewById(R.id.recycler_view);
        waitUntil(() -> "李四的动态".equals(detail(hisList, 0)));
        assertNull(row(hisList, 1).findViewById(R.id.tv_detail));
    }

    @Test
    public void publishADynamicWithAPhotoForOneGroup() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        String group = ((JSONObject) call("POST", "/FriendGroups", "{\"Name\":\"同学\"}", me)).getString("Id");
        photo("a.png");
        MainActivity main = tab(R.id.view_tab4);
        waitUntil(() -> FriendGroupCache.getInstance().getFriendGroups() != null);
        click(main.findViewById(R.id.view_mine_dynamic), R.id.view_item);
        DynamicsActivity feed = next(DynamicsActivity.class);
        View list = feed.findViewById(R.id.recycler_view);
        waitUntil(() -> at(list, 0) != null);
        assertTrue(tapText(cells(at(list, 0).findViewById(R.id.recycler_group)), "同学"));
        click(feed.findViewById(R.id.lineTop), R.id.tv_right);
        PublishActivity publish = next(PublishActivity.class);
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals("必须输入动态内容", ShadowToast.getTextOfLatestToast());
        pick(publish, R.id.gridview, 0);
        choose("从手机相册选择");
        ImageBucketChooseActivity albums = next(ImageBucketChooseActivity.class);
        pick(albums, R.id.listview, 0);
        ImageChooseActivity photos = next(ImageChooseActivity.class);
        pick(photos, R.id.gridview, 0);
        assertEquals("1/9", text(photos.findViewById(R.id.lineTop), R.id.tv_title));
        click(photos.findViewById(R.id.lineTop), R.id.tv_right);
        back(albums, photos);
        back(publish, albums);
        key(publish.findViewById(R.id.edt_content), "周末聚会");
        assertEquals("196/200", text(publish.getWindow().getDecorView(), R.id.tv_remaining));
        assertTrue(tapText(cells(publish.findViewById(R.id.gridview_group)), "同学"));
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        waitForToast("发布个人动态成功");
        back(feed, publish);
        waitUntil(() -> detail(list, 0) != null);
        assertEquals("周末聚会", text(row(list, 0), R.id.tv_detail));
        JSONObject talk = ((JSONArray) call("GET", "/EmployeeTalks?fields=Images", null, me)).getJSONObject(0);
        assertEquals(group, talk.getJSONObject("Acl").getString("GroupIds"));
        assertImage(talk);
    }

    /** Opens Me → 我的动态 and waits for the first post. */
    private DynamicsActivity myFeed() {
        MainActivity main = tab(R.id.view_tab4);
        click(main.findViewById(R.id.view_mine_dynamic), R.id.view_item);
        DynamicsActivity feed = next(DynamicsActivity.class);
        waitUntil(() -> detail(feed.findViewById(R.id.recycler_view), 0) != null);
        return feed;
    }

    @Test
    public void commentOnAndReplyToADynamic() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        String li = member("13800000002", "李四");
        befriend(li, me);
        String talk = post(me, "新店开张");
        call("POST", "/EmployeeTalkComments", "{\"TalkId\":\"" + talk + "\",\"Content\":\"恭喜\"}", li);
        DynamicsActivity feed = myFeed();
        View list = feed.findViewById(R.id.recycler_view);
        View bar = feed.findViewById(R.id.view_conment);
        click(row(list, 0), R.id.img_oper);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar, R.id.tv_send);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        type(bar, R.id.edt_content, "欢迎光临");
        click(bar, R.id.tv_send);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        View comments = row(list, 0).findViewById(R.id.recycler_comment);
        assertEquals("张三：", text(at(comments, 1), R.id.tv_name));
        assertEquals("欢迎光临", text(at(comments, 1), R.id.tv_detail));
        click(at(comments, 0), R.id.view_item);
        assertEquals("回复李四:", ((TextView) bar.findViewById(R.id.edt_content)).getHint().toString());
        type(bar, R.id.edt_content, "谢谢");
        click(bar, R.id.tv_send);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertEquals("回复 李四： 谢谢", text(at(row(list, 0).findViewById(R.id.recycler_comment), 2), R.id.tv_detail));
    }

    /** Checks the open confirm dialog's question and confirms. */
    private static void confirm(String question) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(question, text(d, R.id.tv_message));
        click(d, R.id.tv_confirm);
    }

    @Test
    public void deleteMyDynamic() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        post(me, "旧动态");
        post(me, "要删的动态");
        DynamicsActivity feed = myFeed();
        View list = feed.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        click(row(list, 0), R.id.tv_delete);
        confirm("确定删除该动态吗？");
        waitForToast("成功删除了动态");
        assertEquals("旧动态", text(row(list, 0), R.id.tv_detail));
        assertEquals(1, ((JSONArray) call("GET", "/EmployeeTalks", null, me)).size());
    }

    @Test
    public void seeWhichGroupsCanViewADynamic() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        for (String name : new String[]{"同学", "旧同事"}) {
            String group = ((JSONObject) call("POST", "/FriendGroups", "{\"Name\":\"" + name + "\"}", me)).getString("Id");
            call("POST", "/EmployeeTalks", "{\"Content\":\"给" + name + "看\",\"Acl\":{\"GroupIds\":\"" + group + "\"}}", me);
            if (name.equals("旧同事")) {
                call("DELETE", "/FriendGroups/" + group, null, me);
            }
        }
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_dynamic), R.id.view_item);
        DynamicsActivity feed = next(DynamicsActivity.class);
        View list = feed.findViewById(R.id.recycler_view);
        waitUntil(() -> detail(list, 1) != null);
        click(row(list, 1), R.id.img_acl);
        AclGroupsActivity groups = next(AclGroupsActivity.class);
        assertEquals("该动态可见分组", text(groups.findViewById(R.id.lineTop), R.id.tv_title));
        assertEquals("同学", text(cells(groups.findViewById(R.id.exp_lsv)), R.id.tv_group_name));
        assertEquals(View.GONE, groups.findViewById(R.id.view_result).getVisibility());
        click(row(list, 0), R.id.img_acl);
        View result = next(AclGroupsActivity.class).findViewById(R.id.view_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("该动态可见为空", text(result, R.id.tv_result));
    }

    /** Touches the view for the given time, as a finger does. */
    private static void press(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Uploads a picture through Qiniu as the member's app would; returns its address. */
    private String upload(String cookie, byte[] data) throws Exception {
        String token = ((JSONObject) call("GET", "/Qiniu/GetUploadToken", null, cookie)).getString("Token");
        String key = ApiHelper2.newImageFileName();
        String[] done = {null};
        QiniuUploaderFactory.getInstance().buildUploadManager().put(data, key, token,
                (k, info, res) -> done[0] = info.isOK() ? "ok" : info.toString(), null);
        waitUntil(() -> done[0] != null);
        assertEquals("ok", done[0]);
        return ApiHelper2.getFileUrl(key);
    }

    @Test
    public void viewPostImagesFullScreenAndSaveOne() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        String a = upload(me, PNG), b = upload(me, PNG);
        call("POST", "/EmployeeTalks", "{\"Content\":\"两张图\",\"Images\":[{\"OriginalPath\":\"" + a
                + "\"},{\"OriginalPath\":\"" + b + "\"}]}", me);
        DynamicsActivity feed = myFeed();
        ViewGroup grid = row(feed.findViewById(R.id.recycler_view), 0).findViewById(R.id.ngrid_layout);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        UIPreImageActivity viewer = next(UIPreImageActivity.class);
        assertEquals(" 2 / 2 ", text(viewer.getWindow().getDecorView(), R.id.txtNewsIndex));
        View photo = viewer.findViewById(R.id.viewPageImg).findViewWithTag(b);
        waitUntil(() -> ((ImageView) photo).getDrawable() instanceof BitmapDrawable);
        press(photo, 1000);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        AdapterView<?> items = (AdapterView<?>) menu.getChildAt(0);
        assertEquals("保存图片", text(((ViewGroup) cells(items)).getChildAt(0), R.id.tv_name));
        items.performItemClick(null, 0, 0);
        waitForToast("保存成功");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ExampleCorp").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        press(photo, 50);
        assertTrue(viewer.isFinishing());
    }

    private static final String SUPPLY = "b49a25a6-e0a0-e611-9844-d625d73ad159", DEMAND = "b69a25a6-e0a0-e611-9844-d625d73ad159";

    /** The id of a market reference entry (Categories, Types, Tags, Roles) by name. */
    private String ref(String list, String name) throws Exception {
        for (Object o : (JSONArray) call("GET", "/MarketTalks/" + list, null)) {
            if (name.equals(((JSONObject) o).getString("Name"))) {
                return ((JSONObject) o).getString("Id");
            }
        }
        throw new AssertionError(name);
    }

    private String market(String cookie, String content, String category, String type) throws Exception {
        return ((JSONObject) call("POST", "/MarketTalks", "{\"Content\":\"" + content + "\",\"CategoryId\":\""
                + ref("Categories", category) + "\",\"TypeId\":\"" + type + "\"}", cookie)).getString("Id");
    }

    private static String content(View list, int position) {
        View row = at(list, position);
        return row == null || row.findViewById(R.id.tv_content) == null ? null : text(row, R.id.tv_content);
    }

    @Test
    public void browseMarketDynamicsWithFilters() throws Exception {
        String li = member("13800000002", "李四");
        market(li, "供应面料", "面料", SUPPLY);
        market(li, "求购设备", "设备", DEMAND);
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        MarketDynamicActivity market = next(MarketDynamicActivity.class);
        View list = market.findViewById(R.id.recycler_view);
        waitUntil(() -> content(list, 1) != null);
        assertEquals("求购设备", content(list, 0));
        assertEquals("供应面料", content(list, 1));
        click(market.getWindow().getDecorView(), R.id.view_market_category);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil(() -> tapText(cells(popup), "面料"));
        waitUntil(() -> content(list, 1) == null);
        assertEquals("供应面料", content(list, 0));
        assertEquals("面料", text(market.getWindow().getDecorView(), R.id.tv_market_category));
        click(market.getWindow().getDecorView(), R.id.view_market_category);
        assertTrue(tapText(cells(popup), "全部"));
        waitUntil(() -> content(list, 1) != null);
        assertEquals("类别", text(market.getWindow().getDecorView(), R.id.tv_market_category));
    }

    /** Plays the camera: writes the photo where the capture intent asks and answers OK. */
    private static void camera(Activity a) throws Exception {
        Intent shot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(PNG);
        }
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks one entry of a category list screen started by the given one and hands it back. */
    private static void category(Activity from, int rowId, String name) {
        click(from.getWindow().getDecorView(), rowId);
        PublishCategorySwitchActivity list = next(PublishCategorySwitchActivity.class);
        waitUntil(() -> tapText(cells(list.findViewById(R.id.recycler_view)), name));
        click(list.findViewById(R.id.lineTop), R.id.tv_right);
        back(from, list);
    }

    @Test
    public void publishAMarketDynamicWithAPhoto() throws Exception {
        signIn("13800000001", "张三");
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        MarketDynamicActivity market = next(MarketDynamicActivity.class);
        click(market.findViewById(R.id.lineTop), R.id.tv_right);
        PublishMarketActivity publish = next(PublishMarketActivity.class);
        View screen = publish.getWindow().getDecorView();
        type(screen, R.id.edt_content, "出售库存面料");
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals("请选择产品类型", ShadowToast.getTextOfLatestToast());
        pick(publish, R.id.gridview, 0);
        choose("拍照");
        camera(publish);
        category(publish, R.id.view_product_category, "面料");
        category(publish, R.id.view_release_category, "现货");
        assertEquals("面料", text(screen, R.id.tv_product_category));
        assertEquals("现货", text(screen, R.id.tv_release_category));
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        waitForToast("发布市场动态成功");
        back(market, publish);
        View list = market.findViewById(R.id.recycler_view);
        waitUntil(() -> "出售库存面料".equals(content(list, 0)));
        JSONObject talk = ((JSONArray) call("GET", "/MarketTalks", null)).getJSONObject(0);
        assertEquals(DEMAND, talk.getJSONObject("Type").getString("Id"));
        assertEquals("面料", talk.getJSONObject("Category").getString("Name"));
        assertEquals("现货", talk.getJSONArray("Tags").getJSONObject(0).getString("Name"));
        assertImage(talk);
    }

    @Test
    public void viewMyMarketPageAndDeleteAPost() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        market(me, "求购纽扣", "辅料", DEMAND);
        market(me, "求购拉链", "辅料", DEMAND);
        MainActivity main = tab(R.id.view_tab4);
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        AppointMarketDynamicActivity page = next(AppointMarketDynamicActivity.class);
        View list = page.findViewById(R.id.recycler_view);
        waitUntil(() -> content(list, 2) != null);
        assertEquals("张三", text(at(list, 0), R.id.tv_name));
        assertEquals("求购拉链", content(list, 1));
        assertEquals(View.VISIBLE, at(list, 1).findViewById(R.id.tv_delete).getVisibility());
        click(at(list, 1), R.id.tv_delete);
        confirm("您确定删除该条市场动态吗？");
        waitForToast("删除成功");
        waitUntil(() -> content(list, 2) == null);
        assertEquals("求购纽扣", content(list, 1));
        assertEquals(1, ((JSONArray) call("GET", "/MarketTalks", null)).size());
    }

    @Test
    public void shieldAPublisherAndManageTheShieldedList() throws Exception {
        signIn("13800000001", "张三");
        String me = cookie("13800000001", "secret1");
        market(member("13800000002", "李四"), "李四的成品", "成品", SUPPLY);
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        MarketDynamicActivity market = next(MarketDynamicActivity.class);
        View list = market.findViewById(R.id.recycler_view);
        waitUntil(() -> content(list, 0) != null);
        click(at(list, 0), R.id.img_setting);
        ShieldMarketDynamicActivity shield = next(ShieldMarketDynamicActivity.class);
        View screen = shield.getWindow().getDecorView();
        waitUntil(() -> "0人".equals(text(screen, R.id.tv_person_number)));
        View toggle = shield.findViewById(R.id.view_shield_dynamic);
        assertEquals("屏蔽《李四》发布的市场动态", text(toggle, R.id.tv_lab));
        click(toggle, R.id.img_switch);
        waitForToast("屏蔽成功");
        waitUntil(() -> "1人".equals(text(screen, R.id.tv_person_number)));
        assertEquals(0, ((JSONArray) call("GET", "/MarketTalks", null, me)).size());
        click(screen, R.id.view_already_shield);
        ShieldMarketDynamicListActivity shielded = next(ShieldMarketDynamicListActivity.class);
        View rows = shielded.findViewById(R.id.recycler_view);
        waitUntil(() -> at(rows, 0) != null && at(rows, 0).findViewById(R.id.tv_lab) != null);
        assertEquals("李四", text(at(rows, 0), R.id.tv_lab));
        click(at(rows, 0), R.id.img_switch);
        waitForToast("取消屏蔽成功");
        click(shielded.findViewById(R.id.lineTop), R.id.img_return);
        back(shield, shielded);
        waitUntil(() -> "0人".equals(text(screen, R.id.tv_person_number)));
        assertEquals(1, ((JSONArray) call("GET", "/MarketTalks", null, me)).size());
    }

    private static void assertLoginPrompt() {
        assertEquals("您还未登录，请先登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void guestsAreAskedToLogInForFeedsShieldingAndPublishing() throws Exception {
        market(member("13800000002", "李四"), "李四的成品", "成品", SUPPLY);
        MainActivity main = tab(R.id.view_tab3);
        click(main.findViewById(R.id.view_dynamic), R.id.view_item);
        assertLoginPrompt();
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        MarketDynamicActivity market = next(MarketDynamicActivity.class);
        View list = market.findViewById(R.id.recycler_view);
        waitUntil(() -> content(list, 0) != null);
        click(at(list, 0), R.id.img_setting);
        assertLoginPrompt();
        click(market.findViewById(R.id.lineTop), R.id.tv_right);
        PublishMarketActivity publish = next(PublishMarketActivity.class);
        type(publish.getWindow().getDecorView(), R.id.edt_content, "游客的动态");
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        assertLoginPrompt();
        assertEquals(1, ((JSONArray) call("GET", "/MarketTalks", null)).size());
    }

    @Test
    public void textOverTwoHundredIsRefusedOnBothPublishScreens() throws Exception {
        signIn("13800000001", "张三");
        String longText = new String(new char[201]).replace('\0', '字');
        MainActivity main = tab(R.id.view_tab1);
        click(main.findViewById(R.id.title_tab_bar), R.id.img_right);
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发动态");
        PublishActivity publish = next(PublishActivity.class);
        key(publish.findViewById(R.id.edt_content), longText);
        assertEquals("超出了字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals("0/200", text(publish.getWindow().getDecorView(), R.id.tv_remaining));
        click(publish.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals("不能超过200字！", ShadowToast.getTextOfLatestToast());
        click(main.getWindow().getDecorView(), R.id.view_tab3);
        click(main.findViewById(R.id.view_company_dynamic), R.id.view_item);
        MarketDynamicActivity market = next(MarketDynamicActivity.class);
        click(market.findViewById(R.id.lineTop), R.id.tv_right);
        PublishMarketActivity marketPublish = next(PublishMarketActivity.class);
        key(marketPublish.findViewById(R.id.edt_content), longText);
        assertEquals("0/200", text(marketPublish.getWindow().getDecorView(), R.id.tv_remaining));
        category(marketPublish, R.id.view_product_category, "辅料");
        category(marketPublish, R.id.view_release_category, "样品");
        click(marketPublish.findViewById(R.id.lineTop), R.id.tv_right);
        assertEquals("不能超过200字！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((JSONArray) call("GET", "/MarketTalks", null)).size());
        assertEquals(0, ((JSONArray) call("GET", "/EmployeeTalks", null, cookie("13800000001", "secret1"))).size());
    }

    @Test
    public void thePickerStopsAtNineAndThePreviewRemovesOne() throws Exception {
        signIn("13800000001", "张三");
        for (int i = 0; i < 10; i++) {
            photo(i + ".png");
        }
        MainActivity main = tab(R.id.view_tab1);
        click(main.findViewById(R.id.title_tab_bar), R.id.img_right);
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发动态");
        PublishActivity publish = next(PublishActivity.class);
        pick(publish, R.id.gridview, 0);
        choose("从手机相册选择");
        ImageBucketChooseActivity albums = next(ImageBucketChooseActivity.class);
        pick(albums, R.id.listview, 0);
        ImageChooseActivity photos = next(ImageChooseActivity.class);
        for (int i = 0; i < 10; i++) {
            pick(photos, R.id.gridview, i);
        }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9", text(photos.findViewById(R.id.lineTop), R.id.tv_title));
        click(photos.findViewById(R.id.lineTop), R.id.tv_right);
        back(albums, photos);
        back(publish, albums);
        AdapterView<?> grid = publish.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        pick(publish, R.id.gridview, 0);
        Activity zoom = next(ImageZoomActivity.class);
        click(zoom.getWindow().getDecorView(), R.id.photo_bt_del);
        click(zoom.getWindow().getDecorView(), R.id.photo_bt_exit);
        assertTrue(zoom.isFinishing());
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(null, grid.getAdapter().getItem(8));
    }
}
