/*
 * Lets the user pick which employee of the session's company holds the role code passed in the
 * Roles extra, or pick the header row to leave the role unassigned. Employees load ten per page
 * with pull-to-refresh and load-more, skipping rows without a UserId and the company owner, while
 * loadRoleHolders runs alongside to collect who already has the role. Pressing the right title
 * button first removes the role from everyone loaded plus those holders. Only after that succeeds
 * does it either return a null Employee or assign the role to the chosen employee and return that
 * employee. start launches it for a result.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeRoleV1_1Dto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.EmployeeSwitchAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.SelectableItemHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工切换列表
 */
public class EmployeesSwitchActivity extends UIActivity {

    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Its selectedPosition is the shared selection: 0 is the header, list row i is i + 1, and
     * while it is negative the right button sends nothing.
     */
    private EmployeeSwitchAdapter adapter;
    /**
     * Filtered employees shown by the adapter; a refresh replaces this reference.
     */
    private List<EmployeeDto> employees;
    private int page;
    private final int pageSize;

    /**
     * Employee returned to the caller, set only in the success paths just before finishing.
     */
    private EmployeeDto selectedEmployee;
    /**
     * Role code from the Roles extra. It is compared with each role's Code and sent as the single
     * entry of the Roles array.
     */
    private String roles;
    // The role's present holders; one may sit on a page not loaded yet.
    private List<String> holderIds = new ArrayList<>();

    public EmployeesSwitchActivity() {
        employees = new ArrayList<>();
        page = 0;
        pageSize = 10;
    }

    /**
     * Uses the same Skip/Take paging as the request list, so page 3 gives Skip=30&Take=10. fields
     * also asks for Company, whose OwnerId the filter reads.
     */
    private String buildListUrl(boolean refresh, int page) {
        StringBuffer buffer = new StringBuffer("?fields=User,Company,Roles");
        buffer.append("&CompanyId=").append(UserSession.getCompanyId())
                .append("&meId=").append(UserSession.getMeId());
        if (refresh) {
            buffer.append("&Skip=0&Take=").append(pageSize);
        } else {
            buffer.append("&Skip=").append(page * pageSize).append("&Take=").append(pageSize);
        }

        return buffer.toString();
    }

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setRightTxtTitle("完成", "员工选择");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                finish();
            }
        });

        lineTop.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                // Nothing happens until the adapter exists and a row or the header is selected.
                if (adapter == null || adapter.selectedPosition < 0)
                    return;

                // Both branches first remove the role from every employee loaded so far and from
                // its present holders. The header choice then returns null. Any other
                // choice goes on to assign the role to the selected employee. If roles is empty,
                // nothing is sent.
                if(adapter.selectedPosition==0){
                    if(!TextUtils.isEmpty(roles)) {
                        List<String> idList = new ArrayList<>();
                        for (EmployeeDto item : employees) {
                            idList.add(item.Id);
                        }
                        // Holders are added after the loaded rows, so an id present in both is
                        // sent twice.
                        idList.addAll(holderIds);
                        submitEmployees(idList, roles, true);
                    }
                }else{
                    if(!TextUtils.isEmpty(roles)) {
                        List<String> idList = new ArrayList<>();
                        for (EmployeeDto item : employees) {
                            idList.add(item.Id);
                        }
                        idList.addAll(holderIds);
                        submitEmployees(idList, roles, false);
                    }
                }

            }
        });

        // recyclerview
        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        // layoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // divider
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        // no more and loading-more-event
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded one; the field advances only when that
                // page arrives.
                loadEmployees(false, page + 1);
            }
        });
        // pull-down-refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmployees(true, 0);
            }
        });
    }

    /**
     * context must be an Activity because of the cast used to start for a result. The chosen
     * employee comes back in the Employee extra.
     */
    public static void start(Context context, String roles,int requestCode) {
        Intent intent = new Intent(context, EmployeesSwitchActivity.class);
        intent.putExtra("Roles", roles);
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    /**
     * On the first call, creates the adapter with an inflated header row and wires up selection.
     * Later calls just pass the current employees list.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new EmployeeSwitchAdapter(employees);

            View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_employees_switch, recyclerView, false);
            final SelectableItemHolder holder = new SelectableItemHolder(headerView);
            adapter.setHeaderHolder(holder);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemSelectListener(new EmployeeSwitchAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelect(Object obj, int position) {
                    // Stores the new selection, rebinds the list with it and hides the header's
                    // check mark.
                    adapter.selectedPosition = position;
                    adapter.setItems(employees);
                    holder.selectedImg.setVisibility(View.GONE);
                }
            });
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header takes position 0, which the right button treats as clearing the
                    // role.
                    adapter.selectedPosition = 0;
                    holder.selectedImg.setVisibility(View.VISIBLE);
                    adapter.setItems(employees);
                }
            });
        } else {
            adapter.setItems(employees);
        }
    }

    /**
     * Fetches one page, filters it and merges it into employees. An empty page stops load-more and
     * clears the list on refresh. A failed request only makes sure an adapter exists and stops the
     * indicators.
     */
    private void loadEmployees(final boolean refresh, final int page) {

        LoadingDialog.show(mContext, false);
        ApiRequests.getMyEmployees(buildListUrl(refresh, page), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                if (adapter == null) {
                    initAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<EmployeeDto> classList = new ArrayList<>();
                List<EmployeeDto> result = (List<EmployeeDto>) obj;
                final int fetchedCount = result == null ? 0 : result.size();
                if (result == null || result.isEmpty()) {
                    if (adapter == null) {
                        initAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    if (refresh) {
                        employees.clear();
                        initAdapter();
                    }
                }else{
                    if (refresh) {
                        EmployeesSwitchActivity.this.page = 0;
                        for (EmployeeDto item : result) {
                            if (TextUtils.isEmpty(item.UserId))
                                continue;
                            // Skips the company owner by comparing UserId with the embedded
                            // Company's OwnerId.
                            if (item.UserId.equals(item.Company.OwnerId))
                                continue;
                            classList.add(item);
                        }

                        employees = classList;
                        // result is replaced with the filtered list; the last-page test below
                        // counts the rows fetched before filtering.
                        result = classList;
                    } else {
                        for (EmployeeDto item : result) {
                            if (TextUtils.isEmpty(item.UserId))
                                continue;
                            if (item.UserId.equals(item.Company.OwnerId))
                                continue;
                            classList.add(item);
                        }
                        // Load-more appends the filtered rows and advances page even if filtering
                        // dropped all of them.
                        employees.addAll(classList);
                        EmployeesSwitchActivity.this.page++;
                        result = classList;
                    }
                }
                initAdapter();
                RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
                // For example, 10 rows fetched with 3 filtered out shows 7 and keeps load-more on,
                // while 6 fetched rows disables it.
                if (fetchedCount < pageSize) {
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                }
            }
        }));
    }

    //给员工分配角色
    public void assignEmployee(String employeeId, String ids) {

        JSONObject paramObj = new JSONObject();
        try {

            JSONArray empIds = new JSONArray();
            empIds.put(employeeId);

            JSONArray rolIds = new JSONArray();
            // ids is one role code, wrapped as a one-element array.
            rolIds.put(ids);

            paramObj.put("Ids", empIds);
            paramObj.put("Roles", rolIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.addEmployeeRoles(paramObj.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object obj) {
                List<EmployeeDto> employeeList = (List<EmployeeDto>) obj;
                selectedEmployee = employeeList.get(0);
                Intent intent = new Intent();
                intent.putExtra("Employee", selectedEmployee);
                setResult(RESULT_OK, intent);
                finish();
                ToastUtils.showToast(mContext, "设置成功");
            }
        }));
    }

    /**
     * Loads all roles with their employees and keeps the ids of each employee whose role Code
     * equals roles. It runs alongside the first page load, so holderIds fills only when this
     * response arrives; until then a submit sends the loaded employees alone.
     */
    private void loadRoleHolders() {
        ApiRequests.getEmployeeRoles("?meId=" + UserSession.getMeId() + "&fields=Employees", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object obj) {
                for (EmployeeRoleV1_1Dto role : (List<EmployeeRoleV1_1Dto>) obj) {
                    if (roles.equals(role.Code) && role.Employees != null) {
                        for (EmployeeDto holder : role.Employees) {
                            holderIds.add(holder.Id);
                        }
                    }
                }
            }
        }));
    }

    //移除员工角色
    public void submitEmployees(List<String> ids, String regionId,final boolean isClear) {

        JSONObject paramObj = new JSONObject();
        try {

            JSONArray empIds = new JSONArray();

            for (String id: ids) {
                empIds.put(id);
            }

            JSONArray rolIds = new JSONArray();
            rolIds.put(regionId);

            paramObj.put("Ids", empIds);
            paramObj.put("Roles", rolIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.removeEmployeeRoles(paramObj.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object obj) {
                if(isClear){
                    selectedEmployee=null;
                    Intent intent = new Intent();
                    intent.putExtra("Employee", selectedEmployee);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else{
                    // Subtracting one maps a selectedPosition past the header back to its index in
                    // employees.
                    EmployeeDto employee = employees.get(adapter.selectedPosition-1);
                    assignEmployee(employee.Id,roles);
                }

            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_employees_switch);
        // roles must be read before loadRoleHolders, whose response compares against it.
        roles = getIntent().getStringExtra("Roles");
        initViews();
        loadEmployees(true, 0);
        loadRoleHolders();
    }
}
