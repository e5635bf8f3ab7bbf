package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ui.ListenerHub;
import com.ui.UserSession;
import com.ui.activity.AuthenticationCommercialActivity;
import com.ui.activity.BusinessScopeActivity;
import com.ui.activity.CategoryListActivity;
import com.ui.activity.CompanyCardActivity;
import com.ui.activity.CompanyRequestActivity;
import com.ui.activity.CompanySearchActivity;
import com.ui.activity.CompanySearchListActivity;
import com.ui.activity.CreateCommercialActivity;
import com.ui.activity.EnshrineCompanyListActivity;
import com.ui.activity.EntJoinActivity;
import com.ui.activity.EnterpriseAddTypeActivity;
import com.ui.activity.EnterpriseCreateActivity;
import com.ui.activity.EnterpriseDetailActivity;
import com.ui.activity.EnterpriseIntroActivity;
import com.ui.activity.EnterpriseSearchActivity;
import com.ui.activity.EnterpriseSelectActivity;
import com.ui.activity.EnterpriseSwitchActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MainBusinessActivity;
import com.ui.activity.SwitchAuthenticationCompanyActivity;
import com.ui.widget.AreaPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The enterprise screens, from the start against the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterpriseJobsTest extends JobTest {

    /** Each test starts as a new process would: nobody signed in, no listeners left by earlier screens. */
    @Before
    public void newProcess() {
        UserSession.clearSession();
        ListenerHub.reset();
    }

    // ---- steps a user takes ----

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Registers, signs in through the app's login and keeps the credentials as the login screen does. */
    private void member(String phone, String name) throws Exception {
        signIn(phone, name);
        UserSession.saveLoginInfo(phone, "secret1");
    }

    /** The first view under root that shows the text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the entry with this text in the dialog on top. */
    private static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a photo for the slot from the gallery: a file the test writes, handed back as the gallery would. */
    private static void photo(Activity a, int slot) throws Exception {
        click(root(a), slot);
        tapInDialog("从手机相册选择");
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File file = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(file.toPath(), jpeg.toByteArray());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Plays the crop screen the app asked for: the picked image comes back as the cropped one. */
    private static void crop(Activity a) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(crop.getData().getPath()).toPath(), new File(out.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
    }

    private static void tapRow(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, 0);
        idle();
    }

    private static int rowOf(AdapterView<?> list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens a type picker from the entry, taps the named row and confirms with 完成. */
    private static void pickType(Activity parent, int entry, String name) {
        click(root(parent), entry);
        EnterpriseAddTypeActivity picker = next(EnterpriseAddTypeActivity.class);
        ListView list = picker.findViewById(R.id.lst_enterprise_add_type);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        tapRow(list, rowOf(list, R.id.tv_type_name, name));
        click(root(picker), R.id.tv_right);
        back(parent, picker);
    }

    /** Opens the main-business picker from the entry, switches the named rows on and confirms. */
    private static void pickScopes(Activity parent, int entry, String... names) {
        click(root(parent), entry);
        MainBusinessActivity picker = next(MainBusinessActivity.class);
        AdapterView<?> list = picker.findViewById(R.id.lst_main_business);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        for (String name : names) {
            tapRow(list, rowOf(list, R.id.tv_type_name, name));
        }
        click(root(picker), R.id.tv_right);
        back(parent, picker);
    }

    /** Lays the screen out on a tall window, so lists bind all their rows. */
    private static void layout(Activity a) {
        View v = root(a);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 8000);
        idle();
    }

    /** Whether the laid-out screen shows the text. */
    private static boolean shows(Activity a, String text) {
        layout(a);
        return find(root(a), text) != null;
    }

    /** Registers a member and signs it in on the server directly, as another client would; returns its cookie. */
    private String account(String phone, String name) throws Exception {
        register(phone, "secret1", name);
        return cookie(phone, "secret1");
    }

    /** Creates a company on the server as the member, with the named categories; returns its id. */
    private String company(String cookie, String brandName, String name, String... categories) throws Exception {
        JSONObject body = new JSONObject();
        body.put("BrandName", brandName);
        body.put("Name", name);
        body.put("ResidentProvince", "北京市");
        body.put("ResidentCity", "北京市");
        body.put("ResidentArea", "东城区");
        body.put("Address", "长安街1号");
        body.put("ServiceTel", "010-88886666");
        JSONArray ids = new JSONArray();
        for (Object o : (JSONArray) call("GET", "/CompanyCategories", null)) {
            if (Arrays.asList(categories).contains(((JSONObject) o).getString("Name"))) {
                ids.add(((JSONObject) o).getString("Id"));
            }
        }
        body.put("CategoryIds", ids);
        return ((JSONObject) call("POST", "/Companies/Register", body.toJSONString(), cookie)).getString("Id");
    }

    /** Lays the screen out and taps the text where a finger would: the nearest view around it that takes clicks. */
    private static void tapRowWith(Activity a, String text) {
        layout(a);
        View v = find(root(a), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Taps the entry with this text in the dropdown shown last. */
    private static void tapInPopup(String text) {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
        View entry = find(v, text);
        assertNotNull(text, entry);
        entry.performClick();
        idle();
    }

    /** Opens the category list from the entry, checks it offers one name and not another, and picks the one. */
    private static void pickCategory(Activity search, int entry, String shown, String hidden) {
        click(root(search), entry);
        CategoryListActivity list = next(CategoryListActivity.class);
        waitUntil(() -> shows(list, shown));
        assertFalse(shows(list, hidden));
        tapRowWith(list, shown);
        back(search, list);
    }

    /** Turns the wheels of the area picker on top to the province and confirms. */
    private static void chooseProvince(String province) {
        ((AreaPicker) ShadowDialog.getLatestDialog().findViewById(R.id.area_picker)).setDataByNames(province, null, null);
        tapInDialog("确定");
    }

    private byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void createCompanyWithLicence() throws Exception {
        member("13800000012", "王五");
        EnterpriseSelectActivity select = launch(EnterpriseSelectActivity.class);
        click(root(select), R.id.view_create);
        EnterpriseCreateActivity create = next(EnterpriseCreateActivity.class);
        View form = root(create);
        click(form, R.id.tv_submit);
        assertEquals("企业简称不能为空", ShadowToast.getTextOfLatestToast());
        type(form.findViewById(R.id.view_ent_shortname), R.id.edt_content, "晋江织带厂");
        type(form.findViewById(R.id.view_ent_name), R.id.edt_content, "晋江织带有限公司");
        type(form.findViewById(R.id.view_legaler_name), R.id.edt_content, "王五");
        type(form.findViewById(R.id.view_legaler_title), R.id.edt_content, "董事长");
        for (int slot : new int[]{R.id.view_business_license, R.id.view_legaler_img1, R.id.view_legaler_img2}) {
            photo(create, slot);
            waitUntil(() -> !"".equals(form.findViewById(slot).findViewById(R.id.tv_content).getTag()));
        }
        String licence = (String) form.findViewById(R.id.view_business_license).findViewById(R.id.tv_content).getTag();
        assertTrue(fetch(licence).length > 100);

        click(form, R.id.view_area);
        tapInDialog("确定");
        type(form.findViewById(R.id.view_address), R.id.edt_content, "青阳街道1号");

        click(form, R.id.view_main_business);
        assertEquals("请先选择行业类别", ShadowToast.getTextOfLatestToast());
        pickType(create, R.id.view_industry_type, "服装辅料");
        pickType(create, R.id.view_ent_type, "生产厂家");
        pickScopes(create, R.id.view_main_business, "织带");
        assertEquals("织带", text(form.findViewById(R.id.view_main_business), R.id.tv_content));

        click(form, R.id.tv_submit);
        waitForToast("登录成功");
        next(MainActivity.class);
        JSONArray mine = (JSONArray) call("GET", "/Companies?phoneNumber=13800000012", null);
        JSONObject company = mine.getJSONObject(0);
        assertEquals("晋江织带有限公司", company.getString("Name"));
        assertEquals(2, company.getIntValue("VerifyStatus"));
        assertEquals(3, company.getJSONArray("Categories").size());
        assertEquals(company.getString("Id"), UserSession.getCompanyId());
        assertEquals(company.getString("Id"), UserSession.getEmployee().CompanyId);
    }

    @Test
    public void createMerchantFromTheSwitchList() throws Exception {
        member("13800000013", "赵六");
        EnterpriseSwitchActivity list = launch(EnterpriseSwitchActivity.class);
        waitForToast("您当前未加入任何企业");
        layout(list);
        click(root(list), R.id.view_create_company_two);
        CreateCommercialActivity shop = next(CreateCommercialActivity.class);
        View form = root(shop);
        type(form, R.id.et_commercial_abbreviation, "赵六鞋帽百货店");
        click(form, R.id.btn_submit);
        assertEquals("商户简称限6个字以内", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_commercial_abbreviation, "赵六鞋帽");
        click(form, R.id.view_area);
        tapInDialog("确定");
        type(form, R.id.et_detailed_address, "中山路8号");
        pickType(shop, R.id.view_enterprise_type, "个体经营");
        pickType(shop, R.id.view_industry_category, "皮革制品");
        pickScopes(shop, R.id.view_manage_scope, "皮革", "人造革");
        assertEquals("皮革,人造革", text(form, R.id.tv_manage_scope));
        click(form, R.id.btn_submit);
        waitForToast("登录成功");
        next(MainActivity.class);
        JSONObject company = ((JSONArray) call("GET", "/Companies?phoneNumber=13800000013", null)).getJSONObject(0);
        assertEquals("商户", company.getString("Name"));
        assertEquals("赵六鞋帽", company.getString("BrandName"));
        assertEquals(0, company.getIntValue("VerifyStatus"));
        assertEquals(4, company.getJSONArray("Categories").size());
        assertEquals(company.getString("Id"), UserSession.getEmployee().CompanyId);
    }

    @Test
    public void submitVerificationFromTheMeTab() throws Exception {
        String id = company(account("13800000014", "孙七"), "孙七布行", "商户");
        member("13800000014", "孙七");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        click(root(main), R.id.view_tab4);
        View entry = main.findViewById(R.id.view_create_commercial);
        assertEquals("实名认证", text(entry, R.id.tv_name));
        click(entry, R.id.view_item);
        AuthenticationCommercialActivity auth = next(AuthenticationCommercialActivity.class);
        View form = root(auth);
        click(form, R.id.tv_submit);
        assertEquals("企业全称不能为空", ShadowToast.getTextOfLatestToast());
        type(form.findViewById(R.id.view_ent_name), R.id.edt_content, "晋江孙七布业有限公司");
        type(form.findViewById(R.id.view_legaler_title), R.id.edt_content, "总经理");
        for (int slot : new int[]{R.id.view_business_license, R.id.view_legaler_img1, R.id.view_legaler_img2}) {
            photo(auth, slot);
            waitUntil(() -> !"".equals(form.findViewById(slot).findViewById(R.id.tv_content).getTag()));
        }
        click(form, R.id.tv_submit);
        waitForToast("实名认证信息上传成功");
        JSONObject company = (JSONObject) call("GET", "/Companies/" + id, null);
        assertEquals("晋江孙七布业有限公司", company.getString("Name"));
        assertEquals(2, company.getIntValue("VerifyStatus"));
        assertTrue(fetch(company.getString("LegalPersonIdCard2")).length > 100);
        screen.pause().resume(); // back on the main screen
        assertEquals("认证中", text(entry, R.id.tv_content));
        click(entry, R.id.view_item);
        assertEquals("您的企业已处于认证中.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestViewsACompanyCardFromTheSearchList() throws Exception {
        company(account("13800000015", "周八"), "周八纽扣", "周八纽扣有限公司", "服装辅料", "生产厂家", "纽扣", "拉链");
        CompanySearchListActivity list = launch(CompanySearchListActivity.class);
        waitForToast("没有更多数据了");
        layout(list);
        ((View) find(root(list), "周八纽扣").getParent()).performClick();
        EnterpriseDetailActivity card = next(EnterpriseDetailActivity.class);
        View v = root(card);
        assertEquals("周八纽扣有限公司", text(v, R.id.tv_main_account_content));
        assertEquals("北京市北京市东城区", text(v.findViewById(R.id.view_address), R.id.tv_content));
        assertEquals("010-88886666", text(v.findViewById(R.id.view_customer_tel), R.id.tv_content));
        assertEquals("服装辅料", text(v.findViewById(R.id.view_customer_industry), R.id.tv_content));
        assertEquals("生产厂家", text(v.findViewById(R.id.view_customer_enterprise), R.id.tv_content));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_authentication).getVisibility());
        click(v, R.id.view_main_business);
        assertEquals("纽扣,拉链", text(root(next(BusinessScopeActivity.class)), R.id.tv_content));
        assertEquals("添加好友", text(v, R.id.tv_website));
        click(v, R.id.tv_website);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未登录，请先登录"));
    }

    @Test
    public void ownerEditsTheCompanyCard() throws Exception {
        String id = company(account("13800000016", "吴九"), "吴九拉链", "吴九拉链有限公司", "服装辅料", "贸易公司", "拉链");
        member("13800000016", "吴九");
        MainActivity main = launch(MainActivity.class);
        click(root(main), R.id.view_tab4);
        click(main.findViewById(R.id.view_mine_company), R.id.view_item);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        EnterpriseDetailActivity card = next(EnterpriseDetailActivity.class);
        View v = root(card);
        assertEquals("查看官网", text(v, R.id.tv_website));

        click(v, R.id.lly_company_brief);
        EnterpriseIntroActivity intro = next(EnterpriseIntroActivity.class);
        String tooLong = new String(new char[51]).replace('\0', '字');
        ((EditText) intro.findViewById(R.id.edt_content)).getText().append(tooLong);
        assertEquals("超出了字数限制", ShadowToast.getTextOfLatestToast());
        click(root(intro), R.id.tv_right);
        assertEquals("公司简介限50个字以内！", ShadowToast.getTextOfLatestToast());
        type(root(intro), R.id.edt_content, "专业生产各类拉链");
        click(root(intro), R.id.tv_right);
        back(card, intro);
        waitForToast("保存成功");
        assertEquals("专业生产各类拉链", text(v.findViewById(R.id.lly_company_brief), R.id.tv_content));

        click(v, R.id.view_customer_tel);
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_content, "0595-12345678");
        tapInDialog("确定");
        waitUntil(() -> "0595-12345678".equals(text(v.findViewById(R.id.view_customer_tel), R.id.tv_content)));

        pickScopes(card, R.id.view_main_business, "纽扣", "花边");
        waitForToast("保存成功");
        assertEquals("纽扣,花边", text(v.findViewById(R.id.view_main_business), R.id.tv_content));

        photo(card, R.id.imgBrand);
        crop(card);
        waitForToast("修改图标成功");
        photo(card, R.id.img_bgview);
        waitForToast("修改背景成功");

        JSONObject company = (JSONObject) call("GET", "/Companies/" + id, null);
        assertEquals("专业生产各类拉链", company.getString("AboutUs"));
        assertEquals("0595-12345678", company.getString("ServiceTel"));
        assertEquals(4, company.getJSONArray("Categories").size());
        assertEquals("纽扣", company.getJSONArray("Categories").getJSONObject(2).getString("Name"));
        assertTrue(fetch(company.getString("LogoUrl")).length > 100);
        assertTrue(fetch(company.getString("VisualizationImgUrl")).length > 100);
    }

    @Test
    public void switchTheCurrentCompany() throws Exception {
        String owner = account("13800000017", "郑十");
        String first = company(owner, "郑氏花边", "郑氏花边有限公司");
        String second = company(owner, "郑氏织带", "郑氏织带有限公司");
        server.verifyCompany(first, true);
        server.verifyCompany(second, true);
        member("13800000017", "郑十");
        assertEquals(first, UserSession.getCompanyId());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.drawer_navigate), R.id.view_switch);
        EnterpriseSwitchActivity list = next(EnterpriseSwitchActivity.class);
        waitUntil(() -> shows(list, "郑氏织带"));
        tapRowWith(list, "郑氏花边");
        assertEquals("当前企业,无需切换", ShadowToast.getTextOfLatestToast());
        tapRowWith(list, "郑氏织带");
        waitForToast("切换公司成功");
        assertEquals(second, UserSession.getCompanyId());
        assertEquals(second, UserSession.getEmployee().CompanyId);
        assertEquals("郑氏织带", UserSession.getEmployee().Company.BrandName);
        layout(list);
        assertEquals("当前公司", text((View) find(root(list), "郑氏织带").getParent(), R.id.tv_name2));
        main.pause().resume(); // back on the main screen
        assertTrue(text(main.get().findViewById(R.id.drawer_navigate), R.id.tv_intro).startsWith("郑氏织带有限公司"));
        EnterpriseSwitchActivity again = launch(EnterpriseSwitchActivity.class); // the login is kept
        settle();
        assertTrue(shows(again, "郑氏花边"));
        assertFalse(UserSession.isGuest());
    }

    @Test
    public void editAndDeleteCompaniesNotApproved() throws Exception {
        String owner = account("13800000018", "钱一");
        server.verifyCompany(company(owner, "钱氏总部", "钱氏集团"), true);
        String rejected = company(owner, "钱氏纽扣", "钱氏纽扣厂", "服装辅料", "生产厂家", "纽扣");
        company(owner, "钱氏花边", "钱氏花边厂");
        String doomed = company(owner, "钱氏拉链", "钱氏拉链厂");
        call("POST", "/Companies", "{\"Id\":\"" + rejected + "\",\"LegalPersonName\":\"钱一\",\"LegalPersonJobTitle\":\"厂长\","
                + "\"BusinessLicenceImgUrl\":\"a.jpg\",\"LegalPersonIdCard1\":\"b.jpg\",\"LegalPersonIdCard2\":\"c.jpg\"}", owner);
        server.verifyCompany(rejected, false);
        server.verifyCompany(doomed, false);
        member("13800000018", "钱一");
        EnterpriseSwitchActivity list = launch(EnterpriseSwitchActivity.class);
        waitUntil(() -> shows(list, "钱氏拉链"));

        tapRowWith(list, "钱氏花边");
        tapInDialog("删除企业");
        assertEquals("只能删除未通过审核的公司！", ShadowToast.getTextOfLatestToast());
        tapRowWith(list, "钱氏拉链");
        tapInDialog("删除企业");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除后不可恢复.您确定删除该公司吗?"));
        tapInDialog("确定");
        waitForToast("删除公司成功");
        assertFalse(shows(list, "钱氏拉链"));
        assertEquals("企业不存在", ((JSONObject) call("GET", "/Companies/" + doomed, null)).getString("Message"));

        tapRowWith(list, "钱氏纽扣");
        tapInDialog("企业编辑");
        EnterpriseCreateActivity edit = next(EnterpriseCreateActivity.class);
        View form = root(edit);
        assertEquals("钱氏纽扣厂", text(form.findViewById(R.id.view_ent_name), R.id.edt_content));
        type(form.findViewById(R.id.view_ent_shortname), R.id.edt_content, "钱氏纽扣行");
        click(form, R.id.tv_submit);
        waitForToast("更新企业信息成功");
        back(list, edit);
        waitUntil(() -> shows(list, "钱氏纽扣行"));
        JSONObject company = (JSONObject) call("GET", "/Companies/" + rejected, null);
        assertEquals(2, company.getIntValue("VerifyStatus"));
        assertEquals("纽扣", company.getJSONArray("Categories").getJSONObject(2).getString("Name"));
    }

    @Test
    public void searchEnterprisesByAreaAndCategory() throws Exception {
        String owner = account("13800000019", "冯二");
        server.verifyCompany(company(owner, "冯记纽扣", "冯记纽扣厂", "服装辅料", "纽扣"), true);
        company(owner, "冯记棉布", "冯记棉布厂", "纺织面料", "棉布");
        String away = company(owner, "杭州纽扣", "杭州纽扣厂", "服装辅料", "纽扣");
        call("POST", "/Companies", "{\"Id\":\"" + away + "\",\"ResidentProvince\":\"浙江省\"}", owner);

        CompanySearchActivity search = launch(CompanySearchActivity.class);
        View v = root(search);
        pickCategory(search, R.id.view_industry, "服装辅料", "其它");
        pickCategory(search, R.id.view_business, "纽扣", "棉布");
        click(v, R.id.view_area);
        chooseProvince("北京市");
        assertEquals("北京市", text(v.findViewById(R.id.view_area), R.id.tv_content));
        click(v, R.id.tv_search);

        CompanySearchListActivity list = next(CompanySearchListActivity.class);
        waitForToast("没有更多数据了");
        assertTrue(shows(list, "冯记纽扣"));
        assertEquals("服装辅料·北京市北京市东城区", text((View) find(root(list), "冯记纽扣").getParent(), R.id.tv_intro));
        assertFalse(shows(list, "冯记棉布") || shows(list, "杭州纽扣"));
        click(root(list), R.id.view_search_roles);
        tapInPopup("商户（未认证）");
        waitUntil(() -> shows(list, "冯记棉布") && shows(list, "杭州纽扣") && !shows(list, "冯记纽扣"));
        View row = find(root(list), "冯记棉布");
        click((View) row.getParent(), R.id.tv_agree);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未登录，请先登录"));
    }

    @Test
    public void findACompanyByPhoneAndAskToJoin() throws Exception {
        String owner = account("13800000020", "陈三");
        String open = company(owner, "陈记织带", "陈记织带厂");
        String guarded = company(owner, "陈记花边", "陈记花边厂");
        server.setJoinVerifyCode(guarded, "8888");
        member("13800000120", "褚四");
        EnterpriseSelectActivity select = launch(EnterpriseSelectActivity.class);
        click(root(select), R.id.view_join);
        EnterpriseSearchActivity search = next(EnterpriseSearchActivity.class);
        View box = search.findViewById(R.id.sve_search);
        type(box, R.id.edt_search, "13900000000");
        click(box, R.id.tv_cancel);
        waitForToast("未搜索到相关公司");
        type(box, R.id.edt_search, "13800000020");
        click(box, R.id.tv_cancel);
        waitUntil(() -> shows(search, "陈记织带") && shows(search, "陈记花边"));

        click((View) find(root(search), "陈记织带").getParent(), R.id.tv_join);
        waitForToast("申请已发送");
        assertTrue(shows(search, "等待验证"));
        click((View) find(root(search), "陈记花边").getParent(), R.id.tv_join);
        EntJoinActivity join = next(EntJoinActivity.class);
        click(root(join), R.id.tv_next);
        assertEquals("验证码不为空", ShadowToast.getTextOfLatestToast());
        type(root(join), R.id.edt_code, "1234");
        click(root(join), R.id.tv_next);
        back(search, join);
        waitForToast("企业验证码错误");
        click((View) find(root(search), "陈记花边").getParent(), R.id.tv_join);
        join = next(EntJoinActivity.class);
        type(root(join), R.id.edt_code, "8888");
        click(root(join), R.id.tv_next);
        back(search, join);
        waitForToast("申请已发送");
        for (String id : new String[]{open, guarded}) {
            JSONArray requests = (JSONArray) call("GET", "/My/CompanyRequests/Receive?CompanyId=" + id, null, owner);
            assertEquals("你好，我是褚四", requests.getJSONObject(0).getString("Content"));
        }
        type(box, R.id.edt_search, "");
        click(box, R.id.tv_cancel);
        assertTrue(search.isFinishing());
    }

    @Test
    public void acceptOrRejectAnInvitation() throws Exception {
        String owner = account("13800000021", "卫五");
        String hiring = company(owner, "卫氏皮革", "卫氏皮革厂");
        String other = company(owner, "卫氏人造革", "卫氏人造革厂");
        member("13800000121", "蒋六");
        EnterpriseSwitchActivity list = launch(EnterpriseSwitchActivity.class);
        waitForToast("您当前未加入任何企业");
        layout(list);
        click(root(list), R.id.view_company_request);
        next(CompanyRequestActivity.class);
        waitForToast("当前未收到员工申请");
        for (String id : new String[]{hiring, other}) {
            call("POST", "/EmployeeInvites/Send", "{\"CompanyId\":\"" + id + "\",\"UserId\":\""
                    + UserSession.getMember().Id + "\",\"InviteMsg\":\"欢迎加入\",\"JobTitle\":\"业务员\"}", owner);
        }
        click(root(list), R.id.view_company_request);
        CompanyRequestActivity invites = next(CompanyRequestActivity.class);
        waitUntil(() -> shows(invites, "《卫氏人造革》邀请您加入"));
        click((View) find(root(invites), "《卫氏人造革》邀请您加入").getParent(), R.id.tv_delete);
        waitForToast("审核成功");
        assertTrue(shows(invites, "已拒绝"));
        click((View) find(root(invites), "《卫氏皮革》邀请您加入").getParent(), R.id.tv_agree);
        waitForToast("登录成功");
        next(MainActivity.class);
        assertEquals(hiring, UserSession.getEmployee().CompanyId);
        assertEquals("业务员", UserSession.getEmployee().JobTitle);
        assertEquals(2, UserSession.getEmployees().size());
    }

    @Test
    public void favouriteCompanies() throws Exception {
        String listed = server.listCompany("沈记布庄", "沈记布庄", "北京市");
        String owned = company(account("13800000022", "韩七"), "韩记鞋业", "韩记鞋业有限公司");
        member("13800000122", "杨八");
        EnshrineCompanyListActivity empty = launch(EnshrineCompanyListActivity.class);
        waitForToast("暂无收藏的公司");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_search).getVisibility());
        click(root(empty), R.id.tv_search);
        CompanySearchListActivity search = next(CompanySearchListActivity.class);
        waitUntil(() -> shows(search, "沈记布庄"));
        tapRowWith(search, "沈记布庄");
        CompanyCardActivity card = next(CompanyCardActivity.class);
        assertEquals("收藏公司名片", text(root(card), R.id.tv_enshrine));
        click(root(card), R.id.tv_enshrine);
        waitForToast("收藏成功");
        CompanySearchListActivity again = launch(CompanySearchListActivity.class);
        waitUntil(() -> shows(again, "沈记布庄"));
        tapRowWith(again, "沈记布庄");
        click(root(next(CompanyCardActivity.class)), R.id.tv_enshrine);
        assertEquals("已经收藏该公司", ShadowToast.getTextOfLatestToast());
        String cookie = cookie("13800000122", "secret1");
        call("POST", "/EmployeeFavorites/Add", "{\"EmployeeId\":\"" + UserSession.getEmployeeId()
                + "\",\"RelType\":\"Company\",\"RelId\":\"" + owned + "\"}", cookie);

        EnshrineCompanyListActivity favourites = launch(EnshrineCompanyListActivity.class);
        waitUntil(() -> shows(favourites, "韩记鞋业有限公司") && shows(favourites, "沈记布庄"));
        tapRowWith(favourites, "韩记鞋业有限公司");
        next(EnterpriseDetailActivity.class);
        assertEquals(null, shadowOf(favourites).peekNextStartedActivity());
        tapRowWith(favourites, "沈记布庄");
        CompanyCardActivity mine = next(CompanyCardActivity.class);
        assertEquals("取消收藏该公司", text(root(mine), R.id.tv_enshrine));
        click(root(mine), R.id.tv_enshrine);
        waitForToast("取消成功");
        back(favourites, mine);
        waitUntil(() -> !shows(favourites, "沈记布庄"));
        JSONArray left = (JSONArray) call("GET", "/My/EmployeeFavorites?RelType=Company", null, cookie);
        assertEquals(1, left.size());
        assertEquals(owned, left.getJSONObject(0).getString("RelId"));
        assertTrue(((JSONObject) call("GET", "/Companies/" + listed, null)).containsKey("Id"));
    }

    // ---- the switch-list entrance: only companies not yet verified are offered ----

    @Test
    public void adminPicksTheCompanyToVerifyFromTheSwitchList() throws Exception {
        String owner = account("13800000024", "朱九");
        String shop = company(owner, "朱记布店", "商户");
        String verified = company(owner, "朱记总店", "朱记集团");
        server.verifyCompany(verified, true);
        String staff = account("13800000124", "秦十");
        String staffId = ((JSONObject) call("GET", "/Account/Me", null, staff)).getString("Id");
        for (String id : new String[]{shop, verified}) {
            JSONObject invite = (JSONObject) call("POST", "/EmployeeInvites/Send",
                    "{\"CompanyId\":\"" + id + "\",\"UserId\":\"" + staffId + "\"}", owner);
            call("POST", "/EmployeeInvites/Verify", "{\"Id\":[\"" + invite.getString("Id") + "\"],\"Pass\":true}", staff);
        }
        JSONObject employee = ((JSONArray) call("GET", "/My/Employees?CompanyId=" + shop, null, owner)).getJSONObject(1);
        call("POST", "/Employees/AddRoles", "{\"Ids\":[\"" + employee.getString("Id") + "\"],\"Roles\":[\"EmployeeAdmin\"]}", owner);
        member("13800000124", "秦十");
        EnterpriseSwitchActivity list = launch(EnterpriseSwitchActivity.class);
        waitUntil(() -> shows(list, "朱记总店"));
        click(root(list), R.id.view_authentication_company);
        SwitchAuthenticationCompanyActivity pick = next(SwitchAuthenticationCompanyActivity.class);
        waitUntil(() -> shows(pick, "朱记布店"));
        assertFalse(shows(pick, "朱记总店"));
        tapRowWith(pick, "朱记布店");
        assertEquals(shop, next(AuthenticationCommercialActivity.class).getIntent().getStringExtra("CompanyId"));
    }
}
