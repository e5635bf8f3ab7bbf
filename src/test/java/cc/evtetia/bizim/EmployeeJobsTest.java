package cc.evtetia.bizim;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.UserSession;
import com.ui.activity.AccountSearchActivity;
import com.ui.activity.EmployeeAddActivity;
import com.ui.activity.EmployeesActivity;
import com.ui.activity.EmployeesContactsActivity;
import com.ui.activity.EmployeesListActivity;
import com.ui.activity.EmployeesPermissionsManagerActivity;
import com.ui.activity.EmployeesRequestActivity;
import com.ui.activity.EmployeesSwitchActivity;
import com.ui.activity.FriendCardActivity;
import com.ui.activity.FriendValidationActivity;
import com.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cc.evtetia.bizim.model.Friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employees and roles. */
public class EmployeeJobsTest extends JobTest {
    private static final String OWNER = "13900000001";
    private final Map<String, String> cookies = new HashMap<>();
    private String ownerCookie;
    private String companyId;

    /** Registers a member and returns its auth cookie. */
    private String member(String phone, String name) throws Exception {
        register(phone, "secret1", name);
        String cookie = cookie(phone, "secret1");
        cookies.put(phone, cookie);
        return cookie;
    }

    /** The owner with the company 测试有限公司 (brand 测试) and the given staff; the app signed in as the owner. */
    private void signInAsOwner(String... staff) throws Exception {
        ownerCookie = member(OWNER, "老板");
        companyId = ((JSONObject) call("POST", "/Companies/Register",
                "{\"Name\":\"测试有限公司\",\"BrandName\":\"测试\"}", ownerCookie)).getString("Id");
        for (int i = 0; i < staff.length; i++) {
            hire("1390000001" + i, staff[i]);
        }
        signIn(OWNER, "老板");
    }

    /** A member asks to join the company and the owner lets them in; returns the new employee's id. */
    private String hire(String phone, String name) throws Exception {
        JSONArray done = (JSONArray) call("POST", "/CompanyRequests/Verify",
                "{\"Id\":[\"" + apply(phone, name) + "\"],\"Pass\":true}", ownerCookie);
        return done.getJSONObject(0).getString("EmployeeId");
    }

    /** A new member asks to join the company; returns the request id. */
    private String apply(String phone, String name) throws Exception {
        return ((JSONObject) call("POST", "/CompanyRequests/JoinCompany",
                "{\"Id\":\"" + companyId + "\",\"Message\":\"你好，我是" + name + "\"}", member(phone, name))).getString("Id");
    }

    private JSONArray employees() throws Exception {
        return (JSONArray) call("GET", "/My/Employees?CompanyId=" + companyId, null, ownerCookie);
    }

    /** The row view of a list at the given adapter position, after layout. */
    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /** Opens a row's operation panel through its action icon, which must show. */
    private static void operations(RecyclerView list, int position) {
        View icon = row(list, position).findViewById(R.id.img_tip);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** The drawer's 员工管理 on the main screen. */
    private static EmployeesActivity openEmployees() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.drawer_navigate), R.id.view_employees);
        return next(EmployeesActivity.class);
    }

    @Test
    public void browseEmployeesAndEditMyOwnEntry() throws Exception {
        signInAsOwner("小王");
        EmployeesActivity screen = openEmployees();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("老板", text(row(list, 0), R.id.tv_name));
        assertEquals("小王", text(row(list, 1), R.id.tv_name));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.img_tip).getVisibility());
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
        back(add, search);
        assertEquals("小李", text(add.findViewById(R.id.view_relevance), R.id.tv_content));
        click(form, R.id.tv_submit);
        waitForToast("添加职员成功");
        JSONObject invite = ((JSONArray) call("GET", "/My/EmployeeInvites/Receive", null, invitee)).getJSONObject(0);
        assertEquals("《测试》创始人邀请你加入公司", invite.getString("InviteMsg"));
        back(employees, add);
    }

    @Test
    public void unbindRebindAndDeleteAnEmployee() throws Exception {
        signInAsOwner("小王");
        call("POST", "/Employees", "{\"CompanyId\":\"" + companyId + "\",\"Name\":\"空缺\",\"JobTitle\":\"会计\"}", ownerCookie);
        member("13900000020", "小李");
        EmployeesActivity screen = launch(EmployeesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        operations(list, 1);
        pick("删除该职位");
        waitForToast("请先解除绑定！");
        operations(list, 2);
        pick("删除该职位");
        assertEquals("确认删除吗?", text(dialog(), R.id.tv_message));
        click(dialog(), R.id.tv_confirm);
        waitForToast("删除成功");
        assertEquals(2, employees().size());
        assertEquals(2, list.getAdapter().getItemCount());

        operations(list, 1);
        pick("解绑当前用户");
        waitForToast("解绑成功");
        assertNull(employees().getJSONObject(1).get("UserId"));
        operations(list, 1);
        pick("重新关联用户");
        EmployeeAddActivity rebind = next(EmployeeAddActivity.class);
        assertEquals("小王", ((TextView) rebind.findViewById(R.id.view_name).findViewById(R.id.edt_content)).getText().toString());
        click(rebind.getWindow().getDecorView(), R.id.view_relevance);
        AccountSearchActivity search = next(AccountSearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.edt_search, "13900000020");
        click(search.getWindow().getDecorView(), R.id.tv_cancel);
        click(row(search.findViewById(R.id.recycler_view), 0), R.id.tv_add);
        back(rebind, search);
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("职位必填");
        type(rebind.findViewById(R.id.view_position), R.id.edt_content, "出纳");
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("修改绑定成功");
        assertEquals("小李", employees().getJSONObject(1).getJSONObject("User").getString("RealName"));
        back(screen, rebind);
        waitUntil(() -> text(row(list, 1), R.id.tv_intro).endsWith("出纳"));

        // a row still bound is linked to the member picked next
        member("13900000021", "小周");
        operations(list, 1);
        pick("重新关联用户");
        rebind = next(EmployeeAddActivity.class);
        click(rebind.getWindow().getDecorView(), R.id.view_relevance);
        search = next(AccountSearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.edt_search, "13900000021");
        click(search.getWindow().getDecorView(), R.id.tv_cancel);
        click(row(search.findViewById(R.id.recycler_view), 0), R.id.tv_add);
        back(rebind, search);
        ShadowToast.reset();
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("修改绑定成功");
        assertEquals("小周", employees().getJSONObject(1).getJSONObject("User").getString("RealName"));
    }

    @Test
    public void reviewRequestsToJoin() throws Exception {
        signInAsOwner();
        apply("13900000030", "小张");
        apply("13900000031", "小赵");
        EmployeesActivity employees = launch(EmployeesActivity.class);
        click(employees.getWindow().getDecorView(), R.id.view_new_employees);
        EmployeesRequestActivity requests = next(EmployeesRequestActivity.class);
        RecyclerView list = requests.findViewById(R.id.recycler_view);
        assertEquals("小赵", text(row(list, 0), R.id.tv_name));
        row(list, 0).findViewById(R.id.img_tip).performClick();
        pick("拒绝申请");
        waitForToast("处理成功");
        waitUntil(() -> "未通过".equals(text(row(list, 0), R.id.tv_state)));
        row(list, 1).findViewById(R.id.img_tip).performClick();
        pick("同意申请");
        type(dialog(), R.id.et_employee_position, "仓管");
        click(dialog(), R.id.btn_update);
        waitForToast("姓名不能为空！");
        type(dialog(), R.id.et_employee_name, "张三");
        tap(dialog().findViewById(R.id.view_employee_permissions).findViewById(R.id.img_switch));
        tap(dialog().findViewById(R.id.btn_update));
        waitForToast("处理成功");
        waitUntil(() -> employees().size() == 2 && "仓管".equals(employees().getJSONObject(1).getString("JobTitle")));
        assertEquals("张三", employees().getJSONObject(1).getString("Name"));
        assertFalse(employees().getJSONObject(1).getBooleanValue("IsShowInCompanySite"));
        assertEquals("已通过", text(row(list, 1), R.id.tv_state));
        requests.finish();
        back(employees, requests);
        RecyclerView staff = employees.findViewById(R.id.recycler_view);
        waitUntil(() -> staff.getAdapter().getItemCount() == 2);
    }

    @Test
    public void chooseWhoAppearsOnTheCompanySite() throws Exception {
        signInAsOwner("小王");
        EmployeesActivity employees = launch(EmployeesActivity.class);
        RecyclerView staff = employees.findViewById(R.id.recycler_view);
        row(staff, 1);
        click(employees.getWindow().getDecorView(), R.id.btn_permissions_manager);
        EmployeesPermissionsManagerActivity manager = next(EmployeesPermissionsManagerActivity.class);
        ExpandableListView groups = manager.findViewById(R.id.elst_employess_manager);
        groups.expandGroup(0);
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        groups.performItemClick(null, flat, 1);
        waitForToast("修改成功");
        assertFalse(employees().getJSONObject(1).getBooleanValue("IsShowInCompanySite"));
        manager.finish();
        back(employees, manager);
    }

    @Test
    public void assignTheCompanyAdminRole() throws Exception {
        signInAsOwner("小王", "小孙");
        EmployeesPermissionsManagerActivity manager = launch(EmployeesPermissionsManagerActivity.class);
        settle(); // the screen's own load of the role holders answers first
        click(manager.getWindow().getDecorView(), R.id.view_company_manager);
        EmployeesSwitchActivity pickOne = next(EmployeesSwitchActivity.class);
        RecyclerView list = pickOne.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        click(pickOne.getWindow().getDecorView(), R.id.tv_right);
        settle();
        assertFalse(pickOne.isFinishing());
        assertEquals("小孙", text(row(list, 2), R.id.tv_name));
        row(list, 2).performClick();
        click(pickOne.getWindow().getDecorView(), R.id.tv_right);
        waitForToast("设置成功");
        back(manager, pickOne);
        assertEquals("小孙", text(manager.getWindow().getDecorView(), R.id.tv_company_manager));
        JSONArray roles = (JSONArray) call("GET", "/My/EmployeeRoles?fields=Employees", null, ownerCookie);
        assertEquals("小孙", roles.getJSONObject(0).getJSONArray("Employees").getJSONObject(0).getString("Name"));
        click(manager.getWindow().getDecorView(), R.id.view_company_manager);
        EmployeesSwitchActivity nobody = next(EmployeesSwitchActivity.class);
        row(nobody.findViewById(R.id.recycler_view), 0).performClick();
        click(nobody.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(nobody::isFinishing);
        back(manager, nobody);
        assertEquals(View.INVISIBLE, manager.findViewById(R.id.tv_company_manager).getVisibility());
        roles = (JSONArray) call("GET", "/My/EmployeeRoles?fields=Employees", null, ownerCookie);
        assertTrue(roles.getJSONObject(0).getJSONArray("Employees").isEmpty());

        // A holder on a page not loaded yet gives the role up too.
        for (int i = 0; i < 10; i++) {
            hire("1390000002" + i, "员工" + i);
        }
        call("POST", "/Employees/AddRoles", "{\"Ids\":[\"" + hire("13900000030", "小赵")
                + "\"],\"Roles\":[\"EmployeeAdmin\"]}", ownerCookie);
        click(manager.getWindow().getDecorView(), R.id.view_company_manager);
        EmployeesSwitchActivity another = next(EmployeesSwitchActivity.class);
        row(another.findViewById(R.id.recycler_view), 1).performClick();
        settle();
        click(another.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(another::isFinishing);
        roles = (JSONArray) call("GET", "/My/EmployeeRoles?fields=Employees", null, ownerCookie);
        assertEquals(1, roles.getJSONObject(0).getJSONArray("Employees").size());
    }

    @Test
    public void viewAnEmployeesFriends() throws Exception {
        signInAsOwner();
        String wang = hire("13900000010", "小王");
        String li = member("13900000020", "小李");
        call("POST", "/FriendRequests/Add", "{\"ReceiverId\":\"" + wang + "\",\"RequestMsg\":\"hi\"}", li);
        String request = ((JSONArray) call("GET", "/My/FriendRequests/Receive?meId=" + wang, null, cookies.get("13900000010")))
                .getJSONObject(0).getString("Id");
        call("POST", "/FriendRequests/Verify", "{\"Id\":[\"" + request + "\"],\"Pass\":true}", cookies.get("13900000010"));
        EmployeesActivity employees = launch(EmployeesActivity.class);
        row(employees.findViewById(R.id.recycler_view), 1).performClick();
        EmployeesContactsActivity contacts = next(EmployeesContactsActivity.class);
        assertEquals("小王的好友", text(contacts.findViewById(R.id.lineTop), R.id.tv_title));
        ExpandableListView groups = contacts.findViewById(R.id.exp_lsv);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        assertEquals("小李", ((Friend) groups.getExpandableListAdapter().getChild(0, 0)).Friend.Name);
        groups.expandGroup(0);
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        assertEquals(FriendCardActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseACompanysPublicEmployeesAndAddOne() throws Exception {
        signInAsOwner("小王", "小孙");
        String sun = employees().getJSONObject(2).getString("Id");
        call("POST", "/Employees", "{\"Id\":\"" + sun + "\",\"IsShowInCompanySite\":false}", ownerCookie);
        signIn("13900000020", "小李");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeesListActivity.class).putExtra("companyId", companyId);
        EmployeesListActivity screen = launch(EmployeesListActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("小王", text(row(list, 1), R.id.tv_name));
        click(row(list, 1), R.id.tv_agree);
        FriendValidationActivity validation = next(FriendValidationActivity.class);
        click(validation.getWindow().getDecorView(), R.id.tv_right);
        waitUntil(validation::isFinishing);
        back(screen, validation);
        assertEquals("等待验证", text(row(list, 1), R.id.tv_state));
        assertEquals(1, ((JSONArray) call("GET", "/My/FriendRequests/Receive", null, cookies.get("13900000010"))).size());
    }

    /** Badge of new join requests on the employee list; opening the requests marks them read. */
    @Test
    public void newRequestBadgeClearsWhenRequestsAreOpened() throws Exception {
        signInAsOwner();
        apply("13900000030", "小张");
        apply("13900000031", "小赵");
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> ReminderUtils.getCompanyRequestCount() == 2);
        click(main.findViewById(R.id.drawer_navigate), R.id.view_employees);
        EmployeesActivity employees = next(EmployeesActivity.class);
        View newEmployees = employees.findViewById(R.id.view_new_employees);
        assertEquals("2", text(newEmployees, R.id.tipview));
        click(employees.getWindow().getDecorView(), R.id.view_new_employees);
        next(EmployeesRequestActivity.class);
        waitUntil(() -> ReminderUtils.getCompanyRequestCount() == 0);
        assertEquals(0, ((JSONObject) call("GET", "/My/Notifications/Count?isRead=false", null, ownerCookie))
                .getJSONObject("ByTypes").getIntValue("ReceiveCompanyRequest"));
        assertEquals("", text(newEmployees, R.id.tipview));
    }

    /** Only the owner or a company admin may open permission management; an admin role lets an employee in. */
    @Test
    public void permissionsNeedTheOwnerOrACompanyAdmin() throws Exception {
        signInAsOwner("小王");
        String wang = employees().getJSONObject(1).getString("Id");
        signIn("13900000010", "小王");
        EmployeesActivity employees = launch(EmployeesActivity.class);
        row(employees.findViewById(R.id.recycler_view), 1);
        click(employees.getWindow().getDecorView(), R.id.btn_permissions_manager);
        waitForToast("您当前还没有权限进行设置");
        assertNull(shadowOf(employees).getNextStartedActivity());
        call("POST", "/Employees/AddRoles", "{\"Ids\":[\"" + wang + "\"],\"Roles\":[\"EmployeeAdmin\"]}", ownerCookie);
        signIn("13900000010", "小王");
        employees = launch(EmployeesActivity.class);
        row(employees.findViewById(R.id.recycler_view), 1);
        click(employees.getWindow().getDecorView(), R.id.btn_permissions_manager);
        next(EmployeesPermissionsManagerActivity.class);
    }

    /** Rebinding a bound employee keeps its user and the company-site setting the switch shows. */
    @Test
    public void rebindingABoundEmployeeKeepsWhatTheFormShows() throws Exception {
        signInAsOwner("小王");
        EmployeesActivity screen = launch(EmployeesActivity.class);
        operations(screen.findViewById(R.id.recycler_view), 1);
        pick("重新关联用户");
        EmployeeAddActivity rebind = next(EmployeeAddActivity.class);
        assertEquals("13900000010", text(rebind.findViewById(R.id.view_relevance), R.id.tv_content));
        type(rebind.findViewById(R.id.view_position), R.id.edt_content, "司机");
        click(rebind.getWindow().getDecorView(), R.id.tv_submit);
        waitForToast("修改绑定成功");
        JSONObject wang = employees().getJSONObject(1);
        assertEquals("司机", wang.getString("JobTitle"));
        assertEquals("小王", wang.getJSONObject("User").getString("RealName"));
        assertTrue(wang.getBooleanValue("IsShowInCompanySite"));
    }
}
