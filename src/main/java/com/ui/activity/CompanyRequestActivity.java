/*
 * Lists the company invites received by the current member, in pages of ten, with pull-to-refresh
 * and load-more, and lets the user accept or reject each one. loadInvites queries the server with
 * the paging string from buildQueryUrl, then replaces or extends `requests`, and updateAdapter
 * pushes that list to the adapter. Each agree or delete tap calls auditInvite, which sends the
 * decision and updates that row's status. A status of 1 clears the session and logs in again, then
 * rebuilds the task around MainActivity. Opening the screen also marks the received-invite
 * reminder as read when its count is positive.
 */
package com.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeInvites;

import com.custom.utils.ExitApplication;
import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.CompanyInviteAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRequestActivity extends UIActivity {

    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CompanyInviteAdapter adapter;
    private final static int pageSize = 10;
    /**
     * The index of the last page merged into `requests`. A load-more asks for pageIndex + 1 and
     * increments this field only when that page returns rows.
     */
    private int pageIndex = 0;

    private List<EmployeeInvites> requests = new ArrayList();


    /**
     * Refresh ignores the pageIndex argument and always asks for the first page. For example, a
     * refresh yields "?fields=Company,UserId=<id>&Skip=0&Take=10" and pageIndex 2 yields
     * "...&Skip=20&Take=10". The member id is joined to the fields value with a comma and not with
     * '&'.
     */
    private String buildQueryUrl(boolean refresh, int pageIndex) {

        StringBuffer sb = new StringBuffer("?fields=Company");

        sb.append(",UserId=" + UserSession.getMember().Id);

        if (refresh) {
            sb.append("&Skip=0");
            sb.append("&Take=").append(pageSize);
        } else {
            sb.append("&Skip=").append(pageSize * pageIndex);
            sb.append("&Take=").append(pageSize);
        }

        return sb.toString();
    }

    private void initViews() {

        FcTitleTopBar topBar = findViewById(R.id.lineTop);
        topBar.setTitle("企业邀请列表");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                loadInvites(false, pageIndex + 1);
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvites(true, 0);
            }
        });

    }

    private int selectedPosition;

    /**
     * Only a full success clears the back stack and opens MainActivity. A missing enterprise, a
     * failure or an exception all send the user back to the login screen.
     */
    private void doLogin(JSONObject jData) {

        ApiHelper2.login(mContext, mHandler, jData.toString(), new ApiHelper2.LoginCallback() {

            @Override
            public void onSuccess() {
                ToastUtils.showLongToast(mContext, "登录成功");

                ExitApplication.getInstance().finishAllActivities();

                MainActivity.start(mContext);
                finish();
            }

            @Override
            public void onNoEnterprise() {
                UserSession.backToLogin(CompanyRequestActivity.this);
            }

            @Override
            public void onFailed() {
                UserSession.backToLogin(CompanyRequestActivity.this);
            }

            @Override
            public void onException() {
                UserSession.backToLogin(CompanyRequestActivity.this);
            }
        });
    }

    private void auditInvite(boolean result, final int position, final EmployeeInvites employeeInvites) {
        // The server takes a JSON array of ids, so the single invite id is wrapped in one. Pass
        // carries accept (true) or reject (false), and the reply message is left empty.
        JSONObject jData = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            jArray.put(employeeInvites.Id);
            jData.put("Id", jArray);
            jData.put("Pass", result);
            jData.put("ResponseMsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHelper2.loadItems(mHandler, new ApiHelper2.DataCallback() {
            @Override
            public void onResult(Object data) {
                List<EmployeeInvites> entList = (List<EmployeeInvites>) data;
                ToastUtils.showLongToast(mContext, "审核成功");
                if (entList != null) {
                    // Only the first returned invite is used. Its status is copied onto the row
                    // only if the row at `position` still has the same id, which guards against
                    // the list changing while the request was in flight.
                    EmployeeInvites employeeInvites2 = entList.get(0);
                    if (requests.get(position).Id.equals(employeeInvites2.Id)) {
                        requests.get(position).Status = employeeInvites2.Status;
                    }

                    // Status 1 rebuilds the login from the stored account and password, so the
                    // session picks up the newly joined company.
                    if (employeeInvites2.Status == 1) {
                        UserSession.clearSession();
                        JSONObject jData = ApiHelper2.buildLoginParams(UserSession.getAccount(), UserSession.getPassword());
                        doLogin(jData);
                    }
                }

                // Redraws the list even when the reply held no invites, so the row shows any
                // status copied above.
                updateAdapter();
            }

        }, jData.toString());
    }


    /**
     * The first call creates the adapter and wires its actions: agree sends Pass=true, delete
     * sends Pass=false, and a plain item tap does nothing. Later calls only hand over the current
     * list.
     */
    private void updateAdapter() {

        if (adapter == null) {
            adapter = new CompanyInviteAdapter(requests);
            recyclerView.setAdapter(adapter);
            adapter.setActionListener(new CompanyInviteAdapter.OnInviteActionListener() {
                @Override
                public void onItemClick(Object item, int position) {

                }

                @Override
                public void onAgreeClick(Object item, int position) {
                    EmployeeInvites employeeInvites = (EmployeeInvites) item;
                    auditInvite(true, position, employeeInvites);
                }

                @Override
                public void onDeleteClick(Object item, int position) {
                    EmployeeInvites employeeInvites = (EmployeeInvites) item;
                    auditInvite(false, position, employeeInvites);
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            // The adapter must get the list again because a refresh replaces the `requests` object
            // itself, so the old reference would go stale.
            adapter.setItems(requests);
        }
    }

    private void loadInvites(final boolean refresh, final int pageIndex) {

        // Shown for every load, and closed through mHandler in both callbacks.
        LoadingDialog.show(mContext, false);

        ApiRequests.receiveEmployeeInvites(buildQueryUrl(refresh, pageIndex), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<EmployeeInvites> employeeInvites = (List<EmployeeInvites>) data;
                if (employeeInvites != null && !employeeInvites.isEmpty()) {

                    // A refresh swaps in the new list and resets paging to page 0, while load-more
                    // appends rows and advances the page index.
                    if (refresh) {
                        CompanyRequestActivity.this.pageIndex = 0;
                        requests = employeeInvites;
                    } else {
                        requests.addAll(employeeInvites);
                        CompanyRequestActivity.this.pageIndex++;
                    }

                    updateAdapter();

                    RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);

                    // A short page means the server has no more rows. For example, 7 rows against
                    // a page size of 10 turns load-more off after the normal finish.
                    if (employeeInvites.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    }

                } else {

                    // The adapter is created first if needed, so RefreshUtils always receives a
                    // non-null adapter, even when the first load is empty.
                    if (adapter == null) {
                        updateAdapter();
                    }

                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);

                    // Only an empty refresh clears the list. An empty load-more keeps the rows
                    // already shown, although the toast still appears.
                    if (refresh == true) {
                        requests.clear();
                        updateAdapter();
                    }

                    ToastUtils.showToast(mContext, "当前未收到员工申请");
                }
            }

            @Override
            public void onResult(HttpResult hr) {
                LoadingDialog.dismissOnHandler(mHandler);
                if (adapter == null) {
                    updateAdapter();
                }
                // A failed request stops the spinners without notifying the adapter, so the rows
                // already shown stay as they are.
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }
        }));
    }


    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);

        setContentView(R.layout.activity_company_request);

        initViews();

        loadInvites(true, 0);

        // The read mark is sent only when the reminder count is above zero, so an empty reminder
        // makes no request.
        int requestsCount = ReminderUtils.getReceiveEmployeeInviteCount();
        if (requestsCount > 0) {
            ApiHelper2.markRead(mHandler, "ReceiveEmployeeInvite", null);
        }

    }
}
