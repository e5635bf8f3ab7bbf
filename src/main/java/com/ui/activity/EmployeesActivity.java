package com.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.custom.widget.TipsView;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.ListenerHub;
import com.ui.adapter.EmployeeAdapter;
import com.ui.ApiRequests;
import com.ui.UserSession;
import com.ui.Callback;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.ListOperDialog;
import com.ui.ConfirmDialog;
import com.ui.widget.FcResultView;
import com.ui.widget.FcSearchView;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the company's employees. It also listens for unread-count changes to keep the
 * new-employee badge current.
 */
public class EmployeesActivity extends UIActivity implements ReminderManager.UnreadNumChangedCallback{

    private EmployeeAdapter adapter;
    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FcResultView resultView;
    private List<EmployeeDto> employees=new ArrayList<>();
    /**
     * Index of the last page appended, starting at 0. It advances only when a load-more returns
     * rows, and a refresh resets it.
     */
    private int pageIndex =0;
    private final int pageSize=10;

    private final int REQUEST_REBIND=100;
    private final int REQUEST_NEW_EMPLOYEES=101;
    private final int REQUEST_ADD_EMPLOYEE=102;
    private final int REQUEST_PERMISSIONS=103;
    private View editDialogView;

    private EditText editNameInput,editPositionInput;
    private Button permissionsButton;

    /**
     * A refresh always asks for the first page and ignores pageIndex. Otherwise Skip = pageIndex *
     * pageSize; for example, pageIndex 2 gives Skip=20&Take=10.
     */
    private String buildListUrl(boolean isRefresh, int pageIndex) {

        StringBuffer buffer = new StringBuffer("?fields=User,Company,Roles,FriendGroups");

        //增加CompanyId,meId参数
        buffer.append("&CompanyId=").append(UserSession.getCompanyId()).append("&meId=").append(UserSession.getEmployeeId());

        if (isRefresh) {
            buffer.append("&Skip=").append(0).append("&Take=").append(pageSize);
        } else {
            buffer.append("&Skip=").append(pageIndex * pageSize).append("&Take=").append(pageSize);
        }
        return buffer.toString();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EmployeesActivity.class);
        context.startActivity(intent);
    }

    /**
     * 编辑员工
     */
    private void showEditDialog(EmployeeDto employee,int position){
        editDialogView = View.inflate(EmployeesActivity.this, R.layout.dialog_edit_employee, null);
        final Dialog dialog = new Dialog(EmployeesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(editDialogView);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes four fifths of the screen width, so a 1080 px display gives 864 px. The
        // width is set after setContentView and before show().
        lp.width = display.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        // Inputs and buttons are wired only for a non-null employee.
        if (employee!=null){
            editNameInput=(EditText)editDialogView.findViewById(R.id.et_employee_name);
            editPositionInput=(EditText)editDialogView.findViewById(R.id.et_employee_position);
            editNameInput.setText(employee.Name);
            editPositionInput.setText(employee.JobTitle);

            //取消
            editDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //更新
            editDialogView.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name=editNameInput.getText().toString().trim();
                    String jobTitle=editPositionInput.getText().toString().trim();

                    if (TextUtils.isEmpty(name)){
                        ToastUtils.showToastWithAppContext("姓名不能为空！");
                        return;
                    }

                    if (TextUtils.isEmpty(jobTitle)){
                        ToastUtils.showToastWithAppContext("职位不能为空！");
                        return;
                    }
                    // The dialog closes right after the request is sent, without waiting for the
                    // result. Errors are therefore not shown in the dialog.
                    updateEmployee(employee,name,jobTitle,position);

                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Reached only from the edit dialog, which onItemClick opens just for the current user's own
     * row. That is why a success also copies the name and job title into the cached
     * current-employee record. Position indexes into employees.
     */
    private void updateEmployee(EmployeeDto employeeDto,String name,String position,int Position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", employeeDto.Id);
            jsonObject.put("CompanyId", employeeDto.CompanyId);

            jsonObject.put("Name",name);
            jsonObject.put("JobTitle",position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.createEmployee(jsonObject.toString(),new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object response) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext,"修改成功");
                EmployeeDto employeeDto=(EmployeeDto)response;
                EmployeeDto myself=UserSession.getEmployee();
                myself.Name=employeeDto.Name;
                myself.JobTitle=employeeDto.JobTitle;
                UserSession.setEmployee(myself);
                employees.get(Position).Name=employeeDto.Name;
                employees.get(Position).JobTitle=employeeDto.JobTitle;
                adapter.setItems(employees);
                ListenerHub.fireState();
            }
        }));

    }

    /**
     * The item is the employee's Id, passed on to deleteEmployee.
     */
    private void confirmDelete(String item, int position) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setMessage("确认删除吗?");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                deleteEmployee(item, position);
            }
        });
        dialog.show();
    }

    private void registerUnreadListener(boolean register) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    private void initViews() {
        FcTitleTopBar titleTopBar=(FcTitleTopBar)findViewById(R.id.lineTop);
        titleTopBar.setTitle("员工管理");
        titleTopBar.setRightImg(R.mipmap.icon_plus);

        titleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        titleTopBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... params) {
                openAddEmployee();
            }
        });

        FcSearchView searchView=(FcSearchView)findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);
        searchView.setOnClickListener(this);

        resultView=(FcResultView)findViewById(R.id.view_result);

        recyclerView=(MyRecyclerView)findViewById(R.id.recycler_view);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //设置分隔线
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));

        View viewNewEmployees=findViewById(R.id.view_new_employees);
        viewNewEmployees.setOnClickListener(this);
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one appended. pageIndex itself moves only when
                // that page comes back non-empty.
                loadEmployees(false, pageIndex+1);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmployees(true, 0);
            }
        });

        permissionsButton=(Button)findViewById(R.id.btn_permissions_manager);
        permissionsButton.setOnClickListener(this);

        tipsView = (TipsView) viewNewEmployees.findViewById(R.id.tipview);
        // The starting badge count; onUnreadNumChanged keeps it updated afterwards.
        tipsView.setData(ReminderUtils.getCompanyRequestCount());
    }
    /**
     * 弹出绑定及解绑菜单
     */
    private void showOperations(final EmployeeDto employee, final int position) {
        List<ListOperEnum> operations = new ArrayList<>();
        // Unbind is offered only to a bound employee. Delete is offered always but refused below
        // while UserId is set, so unbinding must come first.
        if (!TextUtils.isEmpty(employee.UserId)){
            operations.add(ListOperEnum.DISMISS_BIND);
        }
        operations.add(ListOperEnum.REBIND);
        operations.add(ListOperEnum.DELETE_BIND);
        ListOperDialog dialog = new ListOperDialog(mContext, operations);
        dialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object operation) {
                ListOperEnum operEnum = (ListOperEnum)operation;
                switch (operEnum) {
                    case DISMISS_BIND:
                        unbindEmployee(employee, position);
                        break;
                    case REBIND:
                        EmployeeAddActivity.start(EmployeesActivity.this, employee, REQUEST_REBIND);
                        break;
                    case DELETE_BIND:
                        if (!TextUtils.isEmpty(employee.UserId)){
                            ToastUtils.showToastWithAppContext("请先解除绑定！");
                            return;
                        }
                        confirmDelete(employee.Id, position);
                        break;
                }
            }
        });
        dialog.show();
    }
    /**
     * On success the row is removed by position. When the list becomes empty, refreshAdapter()
     * switches to the empty-state view.
     */
    private void deleteEmployee(String targetID, final int position) {
        LoadingDialog.show(mContext,false);
        ApiRequests.deleteEmployee(targetID,
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){

                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object response) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(mContext,"删除成功");

                        employees.remove(position);
                        adapter.notifyDataSetChanged();

                        if (employees.isEmpty()){
                            refreshAdapter();
                        }
                    }
                }));
    }
    /**
     * On failure, the adapter is created if needed so RefreshUtils has one when it stops the
     * loading indicators.
     */
    private void loadEmployees(final boolean isRefresh, final int pageIndex){
        LoadingDialog.show(mContext,false);
        ApiRequests.getMyEmployees(buildListUrl(isRefresh,pageIndex),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){
                    @Override
                    public void onResult(HttpResult result) {
                        if (adapter == null){
                            refreshAdapter();
                        }
                        RefreshUtils.finishLoadWithoutNotify(recyclerView, refreshLayout, adapter);
                    }

                    @Override
                    public void onResult(Object response) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        List<EmployeeDto>list=(List<EmployeeDto>)response;

                        // An empty page disables load-more. On a refresh it also clears the list,
                        // since no employees remain.
                        if (list == null || list.isEmpty()) {
                            if (adapter == null){
                                refreshAdapter();
                            }
                            RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                            if (isRefresh){
                                employees.clear();
                                refreshAdapter();
                            }
                        } else {
                            // A refresh replaces the list with the response and restarts paging at
                            // 0. A load-more appends and advances one page.
                            if (isRefresh){
                                EmployeesActivity.this.pageIndex=0;
                                EmployeesActivity.this.employees=list;
                            }else {
                                EmployeesActivity.this.employees.addAll(list);
                                EmployeesActivity.this.pageIndex++;
                            }
                        }
                        refreshAdapter();
                        RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);

                        // A short page is treated as the last page. For example, 7 rows with
                        // pageSize 10 stops further load-more calls.
                        if (list == null || list.size()<pageSize){
                            RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                        }
                    }
                }));
    }

    /**
     * The adapter is created once and later calls only swap items. The empty-state view follows
     * whether employees is empty.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new EmployeeAdapter(employees);
            recyclerView.setAdapter(adapter);

            adapter.setListener(new EmployeeAdapter.OnEmployeeActionListener() {
                @Override
                public void onItemBind(ImageView ivExpand, ImageView ivBind, TextView tvUser, Object object) {
                    EmployeeDto employee = (EmployeeDto) object;
                    // The current user's own row hides the expand and bind icons and shows tvUser
                    // instead. Tip clicks on it are ignored, and item clicks open the edit dialog.
                    if (UserSession.isCurrentUser(employee.User)){
                        ivExpand.setVisibility(View.INVISIBLE);
                        ivBind.setVisibility(View.INVISIBLE);
                        tvUser.setVisibility(View.VISIBLE);
                    } else {
                        ivExpand.setVisibility(View.VISIBLE);
                        ivBind.setVisibility(View.VISIBLE);
                        tvUser.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTipClick(Object object, int position) {
                    if (!UserSession.isCurrentUser(((EmployeeDto) object).User)){
                        EmployeeDto employee = (EmployeeDto) object;
                        showOperations(employee, position);
                    }
                }
                @Override
                public void onItemClick(Object object, int position) {
                    EmployeeDto employee = (EmployeeDto) object;
                    if (UserSession.isCurrentUser(employee.User)){
                        showEditDialog(employee, position);
                    }
                    else {
                        EmployeeDto dto=(EmployeeDto) object;

                        EmployeesContactsActivity.start(mContext,dto);
                    }

                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(employees);
        }

        if (employees.isEmpty()){
            resultView.setVisibility(View.VISIBLE);
            resultView.setTvResult("您暂未添加员工");
        }else {
            resultView.setVisibility(View.GONE);
        }
    }
    /**
     * 解绑该员工
     */
    private void unbindEmployee(final EmployeeDto employee, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", employee.Id);
            // An empty UserId is what this request sends to unbind. The row is then replaced by
            // the employee returned from the server.
            jsonObject.put("UserId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.createEmployee(jsonObject.toString(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object response) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(mContext,"解绑成功");
                        EmployeeDto employeeDto=(EmployeeDto)response;
                        EmployeesActivity.this.employees.set(position, employeeDto);
                        adapter.setItems(employees);
                        if (EmployeesActivity.this.employees.isEmpty()){
                            refreshAdapter();
                        }
                    }
                }));
    }

    public void openAddEmployee(){
        Intent intent = new Intent(mContext,EmployeeAddActivity.class);
        startActivityForResult(intent,REQUEST_ADD_EMPLOYEE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQUEST_REBIND:
                // Every result here reloads from the first page, because buildListUrl ignores the
                // page argument when isRefresh is true.
                loadEmployees(true,this.pageIndex+1);
                break;
            case REQUEST_NEW_EMPLOYEES:
                loadEmployees(true,this.pageIndex+1);
                break;
            case REQUEST_ADD_EMPLOYEE:
                loadEmployees(true,this.pageIndex+1);
                break;
            case REQUEST_PERMISSIONS:
                loadEmployees(true,this.pageIndex+1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_new_employees:
                Intent intent=new Intent(this,EmployeesRequestActivity.class);
                startActivityForResult(intent,REQUEST_NEW_EMPLOYEES);
                break;
            case R.id.btn_permissions_manager:
                // The permissions screen opens only when UserSession allows managing permissions;
                // otherwise a toast explains why.
                if (!UserSession.isCompanyAdmin()){
                    ToastUtils.showToast(mContext,"您当前还没有权限进行设置");
                }else {
                    EmployeesPermissionsManagerActivity.start(mContext, employees,REQUEST_PERMISSIONS);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees);
        asyncImageLoader =  ImageManager.createLoader(mContext);

        initViews();
        loadEmployees(true,0);
        // Registration comes after initViews(), so tipsView is set before any callback can arrive.
        // It is undone in onDestroy so ReminderManager stops calling this activity.
        registerUnreadListener(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerUnreadListener(false);
    }
    TipsView tipsView;
    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only reminder id 6 updates the badge; all other ids are ignored.
        switch (item.getId()) {
            case 6:
                tipsView.setData(item.getUnread());
                break;
        }
    }
}
