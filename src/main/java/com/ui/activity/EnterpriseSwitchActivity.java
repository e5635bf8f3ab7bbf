/*
 * Lists the companies the signed-in member belongs to. From it the member can switch into a
 * company, edit or delete one, or open the create, join, request and authentication screens.
 * loadCompanies fetches the list, appends a create entry and hands it to initRecyclerView, which
 * builds the adapter once and afterwards only replaces its data. Switching rewrites the company,
 * employee and ids in UserSession and AppContext, then calls ApiHelper2.loginNim with that
 * employee's AccId and AccToken. An unread listener, registered in onCreate and removed in
 * onDestroy, keeps the adapter's invite count current.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.AppContext;
import com.custom.utils.AppLog;
import com.custom.utils.ExitApplication;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ConfirmDialog;
import com.ui.HttpResult;
import com.ui.ListOperDialog;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.CompanyListAdapter;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSwitchActivity extends UIActivity implements ReminderManager.UnreadNumChangedCallback {

    private MyRecyclerView recyclerView;
    private CompanyListAdapter companyAdapter;
    private List<CompanyV1_1Dto> companies = new ArrayList<CompanyV1_1Dto>();
    /**
     * Counts failed login attempts during a switch. It is reset to 0 on success and compared
     * against 3 in onSwitchFailed.
     */
    private int loginFailCount=0;

    /**
     * Must run after companyAdapter exists. It is called once when initRecyclerView creates the
     * adapter; later counts arrive through onUnreadNumChanged.
     */
    private void updateInviteCount() {
        int inviteCount = ReminderUtils.getReceiveEmployeeInviteCount();

        this.companyAdapter.setModeAndCompanies(inviteCount, companies);
    }

    /**
     * Offers enter, edit and delete for a company the click handler found in status -1, 0 or 2.
     * Edit starts the create screen with request code 101, and an OK result from it reloads the
     * list in onActivityResult.
     */
    private void showCompanyMenu(final CompanyV1_1Dto company, final int position) {
        List<ListOperEnum> ops = new ArrayList<ListOperEnum>();
        ops.add(ListOperEnum.ENTER_ENTERPRISE);
        ops.add(ListOperEnum.EDIT_ENTERPRISE);
        ops.add(ListOperEnum.DELETE_ENTERPRISE);
        ListOperDialog dialog = new ListOperDialog(mContext, ops);
        dialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object obj)
            {

                switch ((ListOperEnum)obj)
                {
                    // 进入公司
                    case ENTER_ENTERPRISE:
                        switchToCompany(company.Id);
                        break;
                    // 编辑信息
                    case EDIT_ENTERPRISE:
                        EnterpriseCreateActivity.startForEdit(EnterpriseSwitchActivity.this, company, 101);
                        break;
                    // 删除公司
                    case DELETE_ENTERPRISE:
                        // Only status -1 can be deleted. For 0 or 2 the toast is shown and no
                        // confirmation dialog opens.
                        if (company.VerifyStatus != -1) {
                            ToastUtils.showToastWithAppContext("只能删除未通过审核的公司！");
                            return;
                        }

                        ConfirmDialog dialog = new ConfirmDialog(mContext);
                        dialog.setMessage("删除后不可恢复.您确定删除该公司吗?");
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteCompany(company.Id, position);
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * On success the fail counter is reset and the stored account and password are saved again as
     * login info. Then the adapter is refreshed, ListenerHub.fireExit is called and RESULT_OK is
     * set, but the activity is not finished here. onNoEnterprise does nothing, while onFailed and
     * onException both go to onSwitchFailed with the same employee.
     */
    private void switchToEmployee(final EmployeeDto employee){
        // 切换企业
        LoadingDialog.showWithMessage(mContext,false, "切换企业中...");
        ApiHelper2.loginNim(mContext, mHandler, employee.AccId, employee.AccToken, new ApiHelper2.LoginCallback() {
            @Override
            public void onSuccess() {
                loginFailCount =0;
                UserSession.saveLoginInfo(UserSession.getAccount(), UserSession.getPassword());

                ToastUtils.showToast(mContext, "切换公司成功");
                companyAdapter.setCompanies(companies);
                ListenerHub.fireExit();
                setResult(RESULT_OK);

            }

            @Override
            public void onNoEnterprise() {
            }

            @Override
            public void onFailed() {
                onSwitchFailed(employee);
            }

            @Override
            public void onException() {
                onSwitchFailed(employee);
            }
        });
    }

    /**
     * Switches on the first employee whose CompanyId equals companyId; with no employees or no
     * match, nothing happens. The member read before setCompanyId is stored again after it. The
     * session and AppContext ids are all written before the login call starts.
     */
    private void switchToCompany(String companyId) {
        List<EmployeeDto> employees = UserSession.getEmployees();
        if (employees == null || employees.isEmpty()) {
            return;
        }
        for (EmployeeDto employee : employees) {
            if (companyId.equals(employee.CompanyId)) {
                // 切换企业

                MemberV1_1Dto oldUser = UserSession.getMember();

                UserSession.setCompanyId(employee.CompanyId);
                UserSession.setMember(oldUser);
                UserSession.setEmployee(employee);

                UserSession.setEmployeeId(employee.Id);
                AppContext.setSecondary(employee.Id);

                switchToEmployee(employee);

                break;
            }
        }
    }

    private void deleteCompany(final String companyId, final int position) {
        LoadingDialog.showWithMessage(mContext,false, "删除公司中...");
        // position is the index captured when the menu opened. On success that index is removed
        // from the list, and the adapter is given the list again.
        ApiRequests.deleteCompany(companyId.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(Object data) {

                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "删除公司成功");
                companies.remove(position);
                companyAdapter.setCompanies(companies);
            }

            @Override
            public void onResult(HttpResult result) {

            }
        }));
    }

    /**
     * true registers this activity with the ReminderManager singleton and false removes it.
     * onCreate and onDestroy call the two in pairs.
     */
    private void registerUnreadListener(boolean register) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    private void initTitleBar() {
        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        titleBar.setTitle("切换当前公司");
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                EnterpriseSwitchActivity.this.finish();
            }
        });

        // The recycler view gets its layout manager here, so initRecyclerView only has to attach
        // the adapter once the list arrives.
        this.recyclerView = (MyRecyclerView) super.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

         recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Worked example: a failure with the counter at 0 raises it to 1 and retries, and failures at
     * 1 and 2 retry the same way. A failure with the counter at 3 finishes all activities and
     * opens LoginActivity, so at most four login attempts are made.
     */
    private void onSwitchFailed(final EmployeeDto employee){
        //尝试重新登录
        if(loginFailCount<3){
            AppLog.logTest("failureLoginCount: "+loginFailCount);
            loginFailCount++;
            switchToEmployee(employee);
        }else {
            //退出到登录界面
            ExitApplication.getInstance().finishAllActivities();
            LoginActivity.start(mContext);
            finish();
        }
    }
    private void initRecyclerView() {
        // The first call creates the adapter, wires every entry callback and loads the invite
        // count. Later calls only hand over the current list.
        if (this.companyAdapter == null) {
            this.companyAdapter = new CompanyListAdapter(this.companies);
            this.recyclerView.setAdapter(this.companyAdapter);
            updateInviteCount();
            this.companyAdapter.setOnCompanyClickListener(new CompanyListAdapter.CompanyClickListener() {
                @Override
                public void onCompanyLongClick(View v, Object item, int position) {
                }

                @Override
                public void onCompanyClick(Object item, int position) {
                    CompanyV1_1Dto company = (CompanyV1_1Dto)item;

                    // Tapping the company already in the session, with an employee set, never
                    // switches. Statuses -1 and 0 do nothing, status 2 shows a toast that it is
                    // already being verified, and any other status says no switch is needed.
                    if (company.Id.equals(UserSession.getCompanyId()) && UserSession.getEmployee() != null) {
                        if (company.VerifyStatus == -1
                                || company.VerifyStatus == 0
                                || company.VerifyStatus == 2) {
                            if (company.VerifyStatus == 2) {
                                ToastUtils.showToast(mContext, "已经处于认证状态");
                            }
                        }
                        else {
                            ToastUtils.showToast(mContext, "当前企业,无需切换");
                        }

                        return;
                    }

                    // For any other company, statuses -1, 0 and 2 open the manage menu instead of
                    // switching. Example: VerifyStatus 1 skips the menu and goes straight to
                    // switchToCompany.
                    if (company.VerifyStatus == -1
                            || company.VerifyStatus == 0
                            || company.VerifyStatus == 2) {
                        showCompanyMenu(company, position);
                        return;
                    }

                    switchToCompany(company.Id);
                }

                @Override
                public void onTipClick(Object item, int position) {

                }

                @Override
                public void onCreateCompanyClick(Object item, int position) {
                    EnterpriseCreateActivity.start(mContext);
                }

                @Override
                public void onCreateShopClick(Object item, int position) {
                    CreateCommercialActivity.start(mContext);
                }

                @Override
                public void onEmployeeEntranceClick(Object item, int position) {
                    EnterpriseSearchActivity.start(mContext);

                }

                @Override
                public void onCompanyRequestClick(Object item, int position) {
                    Intent intent=new Intent(mContext,CompanyRequestActivity.class);
                    startActivityForResult(intent,102);
                }

                @Override
                public void onAuthenticationClick(Object item, int position) {
                    SwitchAuthenticationCompanyActivity.start(mContext);
                }
            });
        } else {
            this.companyAdapter.setCompanies(companies);
        }
    }

    private void loadCompanies() {
        LoadingDialog.showWithMessage(mContext,false, "加载中...");

        // The query asks for Categories.Type and Categories.Parent on each company. Every load
        // replaces the field, with the server's list or a new empty list.
        ApiRequests.getMyCompanies("?fields=Categories.Type,Categories.Parent", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyV1_1Dto> companies = (List<CompanyV1_1Dto>) data;
                // On an empty result the list is reset to empty.
                if (companies == null || companies.isEmpty()) {
                    ToastUtils.showToast(mContext, "您当前未加入任何企业");
                    EnterpriseSwitchActivity.this.companies = new ArrayList<CompanyV1_1Dto>();
                } else {
                    EnterpriseSwitchActivity.this.companies = companies;
                }
                // One entry with isCreate set is always appended last, so the adapter gets at
                // least one item even when the member has no companies.
                CompanyV1_1Dto createCompanyEntry=new CompanyV1_1Dto();
                createCompanyEntry.isCreate=true;
                EnterpriseSwitchActivity.this.companies.add(createCompanyEntry);
                for(CompanyV1_1Dto dto:EnterpriseSwitchActivity.this.companies){
                    if(dto.VerifyStatus!=0&&dto.VerifyStatus==-1){
                    }
                }
                initRecyclerView();
            }

            @Override
            public void onResult(HttpResult result) {
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 comes from edit in the company menu and 102 from the company request screen. An OK
        // from either reloads the list from the server.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 101:
                case 102:
                    loadCompanies();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_switch);
        initTitleBar();
        loadCompanies();
        registerUnreadListener(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerUnreadListener(false);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only reminder id 7 is handled, and its unread number is passed to the adapter the same
        // way updateInviteCount passes the invite count. Before the first load finishes the
        // adapter is null and the update is dropped. initRecyclerView reads the count itself when
        // it creates the adapter.
        switch (item.getId()) {
            case 7:
                if (this.companyAdapter != null) {
                    this.companyAdapter.setModeAndCompanies(item.getUnread(), companies);
                }
                break;
        }
    }


}
