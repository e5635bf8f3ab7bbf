package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ui.UserSession;
import com.ui.activity.EnterpriseAddTypeActivity;
import com.ui.activity.EnterpriseCreateActivity;
import com.ui.activity.EnterpriseSelectActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.MainBusinessActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12-J22: the enterprise screens, from the start against the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterpriseJobsTest extends JobTest {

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

    /** Opens the activity the screen started last, remembering it for back(). */
    private static <T extends Activity> T open(Class<T> type) {
        return next(type);
    }

    /** Hands a finished child screen's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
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

    private byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---- J12 ----

    @Test
    public void createCompanyWithLicence() throws Exception {
        member("13800000012", "王五");
        EnterpriseSelectActivity select = launch(EnterpriseSelectActivity.class);
        click(root(select), R.id.view_create);
        EnterpriseCreateActivity create = open(EnterpriseCreateActivity.class);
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
        click(form, R.id.view_industry_type);
        EnterpriseAddTypeActivity industry = open(EnterpriseAddTypeActivity.class);
        ListView industries = industry.findViewById(R.id.lst_enterprise_add_type);
        waitUntil(() -> industries.getAdapter().getCount() > 1);
        tapRow(industries, rowOf(industries, R.id.tv_type_name, "服装辅料"));
        click(root(industry), R.id.tv_right);
        back(create, industry);

        click(form, R.id.view_ent_type);
        EnterpriseAddTypeActivity kind = open(EnterpriseAddTypeActivity.class);
        ListView kinds = kind.findViewById(R.id.lst_enterprise_add_type);
        waitUntil(() -> kinds.getAdapter().getCount() > 1);
        tapRow(kinds, rowOf(kinds, R.id.tv_type_name, "生产厂家"));
        click(root(kind), R.id.tv_right);
        back(create, kind);

        click(form, R.id.view_main_business);
        MainBusinessActivity business = open(MainBusinessActivity.class);
        AdapterView<?> scopes = business.findViewById(R.id.lst_main_business);
        waitUntil(() -> scopes.getAdapter().getCount() > 1);
        tapRow(scopes, rowOf(scopes, R.id.tv_type_name, "织带"));
        click(root(business), R.id.tv_right);
        back(create, business);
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
}
