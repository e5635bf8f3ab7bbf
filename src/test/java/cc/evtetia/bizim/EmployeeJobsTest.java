package cc.evtetia.bizim;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ui.UserSession;
import com.ui.activity.AccountSearchActivity;
import com.ui.activity.EmployeeAddActivity;
import com.ui.activity.EmployeesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J30: employees and roles. */
public class EmployeeJobsTest extends JobTest {
    private static final String OWNER = "13900000001";
    private String ownerCookie;
    private String companyId;

    /** Calls the server as the member whose auth cookie is given, as that member's own client would. */
    private Object as(String cookie, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/v1.1" + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        String cookieBack = c.getHeaderField("Set-Cookie");
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            Object answer = JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return cookie == null && cookieBack != null ? cookieBack.split(";")[0] : answer;
        }
    }

    /** Registers a member and returns its auth cookie. */
    private String member(String phone, String name) throws Exception {
        register(phone, "secret1", name);
        return (String) as(null, "POST", "/Account/Login", "{\"Account\":\"" + phone + "\",\"Password\":\"secret1\"}");
    }

    /** The owner with the company 测试公司; the app signed in as the owner in it. */
    private void signInAsOwner(String... staff) throws Exception {
        ownerCookie = member(OWNER, "老板");
        companyId = ((JSONObject) as(ownerCookie, "POST", "/Companies/Register",
                "{\"Name\":\"测试有限公司\",\"BrandName\":\"测试\"}")).getString("Id");
        for (int i = 0; i < staff.length; i++) {
            hire("1390000001" + i, staff[i]);
        }
        signIn(OWNER, "老板");
    }

    /** A member asks to join the company and the owner lets them in; returns the new employee's id. */
    private String hire(String phone, String name) throws Exception {
        String cookie = member(phone, name);
        String request = ((JSONObject) as(cookie, "POST", "/CompanyRequests/JoinCompany",
                "{\"Id\":\"" + companyId + "\"}")).getString("Id");
        JSONArray done = (JSONArray) as(ownerCookie, "POST", "/CompanyRequests/Verify",
                "{\"Id\":[\"" + request + "\"],\"Pass\":true}");
        return done.getJSONObject(0).getString("EmployeeId");
    }

    private JSONArray employees() throws Exception {
        return (JSONArray) as(ownerCookie, "GET", "/My/Employees?CompanyId=" + companyId, null);
    }

    /** The row view of a list at the given adapter position, after layout. */
    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result of a finished screen back to the screen that opened it. */
    private static void returnTo(Activity opener, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an operation by its label in the bottom operation panel. */
    private static void pick(String label) {
        LinearLayout items = dialog().findViewById(R.id.ll_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no operation " + label);
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    @Test
    public void browseEmployeesAndEditMyOwnEntry() throws Exception {
        signInAsOwner("小王");
        EmployeesActivity screen = launch(EmployeesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("老板", text(row(list, 0), R.id.tv_name));
        assertEquals("小王", text(row(list, 1), R.id.tv_name));
        row(list, 0).performClick();
        type(dialog(), R.id.et_employee_position, " ");
        click(dialog(), R.id.btn_update);
        waitForToast("职位不能为空！");
        type(dialog(), R.id.et_employee_name, "王老板");
        type(dialog(), R.id.et_employee_position, "总经理");
        click(dialog(), R.id.btn_update);
        waitForToast("修改成功");
        assertEquals("王老板", text(row(list, 0), R.id.tv_name));
        assertEquals("总经理", employees().getJSONObject(0).getString("JobTitle"));
        assertEquals("王老板", UserSession.getEmployee().Name);
    }

    @Test
    public void inviteAnEmployeeFoundByPhone() throws Exception {
        signInAsOwner();
        String invitee = member("13900000020", "小李");
        EmployeesActivity employees = launch(EmployeesActivity.class);
        click(employees.getWindow().getDecorView(), R.id.img_right);
        EmployeeAddActivity add = next(EmployeeAddActivity.class);
        View form = add.getWindow().getDecorView();
        type(add.findViewById(R.id.view_name), R.id.edt_content, "小李");
        type(add.findViewById(R.id.view_position), R.id.edt_content, "销售");
        click(form, R.id.tv_submit);
        waitForToast("关联用户必选");
        click(form, R.id.view_relevance);
        AccountSearchActivity search = next(AccountSearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.edt_search, "13900000099");
        click(search.getWindow().getDecorView(), R.id.tv_cancel);
        waitForToast("未搜索到相关用户");
        type(search.getWindow().getDecorView(), R.id.edt_search, "13900000020");
        click(search.getWindow().getDecorView(), R.id.tv_cancel);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        click(row(found, 0), R.id.tv_add);
        returnTo(add, search);
        assertEquals("小李", text(add.findViewById(R.id.view_relevance), R.id.tv_content));
        click(form, R.id.tv_submit);
        waitForToast("添加职员成功");
        JSONObject invite = ((JSONArray) as(invitee, "GET", "/My/EmployeeInvites/Receive", null)).getJSONObject(0);
        assertEquals("《测试》创始人邀请你加入公司", invite.getString("InviteMsg"));
        returnTo(employees, add);
    }

    @Test
    public void unbindRebindAndDeleteAnEmployee() throws Exception {
        signInAsOwner("小王");
        as(ownerCookie, "POST", "/Employees", "{\"CompanyId\":\"" + companyId + "\",\"Name\":\"空缺\",\"JobTitle\":\"会计\"}");
        member("13900000020", "小李");
        EmployeesActivity screen = launch(EmployeesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        row(list, 1).findViewById(R.id.img_tip).performClick();
        pick("删除该职位");
        waitForToast("请先解除绑定！");
        row(list, 2).findViewById(R.id.img_tip).performClick();
        pick("删除该职位");
        assertEquals("确认删除吗?", text(dialog(), R.id.tv_message));
        click(dialog(), R.id.tv_confirm);
        waitForToast("删除成功");
        assertEquals(2, employees().size());
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 1).findViewById(R.id.img_tip).performClick();
        pick("解绑当前用户");
        waitForToast("解绑成功");
        assertNull(employees().getJSONObject(1).get("UserId"));
        row(list, 1).findViewById(R.id.img_tip).performClick();
        pick("重新关联用户");
        EmployeeAddActivity rebind = next(EmployeeAddActivity.class);
        assertEquals("小王", ((TextView) rebind.findViewById(R.id.view_name).findViewById(R.id.edt_content)).getText().toString());
        click(rebind.getWindow().getDecorView(), R.id.view_relevance);
        AccountSearchActivity search = next(AccountSearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.edt_search, "13900000020");
        click(search.getWindow().getDecorView(), R.id.tv_cancel);
        click(row(search.findViewById(R.id.recycler_view), 0), R.id.tv_add);
        returnTo(rebind, search);
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("职位必填");
        type(rebind.findViewById(R.id.view_position), R.id.edt_content, "出纳");
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("修改绑定成功");
        assertEquals("小李", employees().getJSONObject(1).getJSONObject("User").getString("RealName"));
        returnTo(screen, rebind);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && row(list, 1).findViewById(R.id.tv_identity).getVisibility() == View.VISIBLE);
    }
}
