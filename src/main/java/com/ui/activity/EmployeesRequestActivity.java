/*
 * Lists pending employee join requests for the session's company, ten per page, and lets the user
 * approve or reject each one. Pull-to-refresh and load-more both go through loadRequests, which
 * builds Skip/Take paging from the page field and then either replaces or appends to requests, the
 * list the adapter shows. Tapping a row's tip opens an agree/reject menu. Rejecting calls
 * verifyEmployee at once, while agreeing first opens an edit dialog for name, job title and a
 * public-listing switch. A successful approval then creates the employee record through
 * addEmployee, using the IDs that the verify response returns.
 */
package com.ui.activity;

import android.app.Dialog;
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

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyRequestDto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.ListOperDialog;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.CompanyRequestAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcSearchView;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemSwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesRequestActivity extends UIActivity {

    private MyRecyclerView       recyclerView;
    private SwipeRefreshLayout   swipeRefresh;
    private Button               addButton;

    private CompanyRequestAdapter adapter;
    /**
     * Rows shown by the adapter. A refresh replaces this reference rather than clearing it, and
     * verifyEmployee indexes it by adapter position.
     */
    private List<CompanyRequestDto> requests;
    /**
     * Index of the last page loaded. It changes only after a successful load, so load-more always
     * asks for page + 1.
     */
    private int page;
    /**
     * Rows per request, and also the threshold below which a page counts as the last one.
     */
    private final int pageSize;
    private EditText nameEdit;
    private EditText positionEdit;
    private View dialogView;
    /**
     * Set by the edit dialog's switch and read when addEmployee builds its request. Each new edit
     * dialog resets it to true.
     */
    private boolean showInCompanySite;

    public EmployeesRequestActivity() {
        requests = new ArrayList<>();
        page = 0;
        pageSize = 10;
        showInCompanySite = false;
    }

    /**
     * Builds the query for receiveCompanyRequests. A refresh always starts at Skip=0; otherwise
     * Skip is page times pageSize, so page 2 gives Skip=20&Take=10. The page argument shadows the
     * field.
     */
    private String buildListUrl(boolean refresh, int page) {
        StringBuffer buffer = new StringBuffer("?fields=User,");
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
        lineTop.setTitle("员工待审核列表");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                finish();
            }
        });
        FcSearchView searchView = (FcSearchView) findViewById(R.id.search_view);
        // The search box is hidden; its clicks still route to onClick, which has no case for it.
        searchView.setVisibility(View.GONE);
        searchView.setOnClickListener(this);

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
                // Requests the page after the last one loaded; the field only advances once that
                // page arrives.
                loadRequests(false, page + 1);
            }
        });
        // pull-down-refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the first page and replaces the current rows.
                loadRequests(true, 0);
            }
        });

        addButton = (Button) findViewById(R.id.btn_add_employees);
        addButton.setOnClickListener(this);
    }

    /**
     * Offers agree or reject for one request. position is the row index later used to update
     * requests and the adapter, so it must still match the list when the verify call returns.
     */
    private void showVerifyDialog(final CompanyRequestDto item, final int position) {
        List<Object> operList = new ArrayList<>();
        operList.add(ListOperEnum.AGREE);
        operList.add(ListOperEnum.NO_AGREE);

        ListOperDialog dialog = new ListOperDialog(mContext, operList);
        dialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object obj) {
                ListOperEnum oper = (ListOperEnum) obj;
                switch (oper) {
                case AGREE:
                    // Approval needs a name and job title first, so it goes through the edit
                    // dialog instead of verifying right away.
                    showEditDialog(item.Id, true, position);
                    break;

                case NO_AGREE:
                    // Rejection has no name or title to send; empty strings fill those parameters,
                    // which are only read when pass is true.
                    verifyEmployee(item.Id, false, position,"","");

                    break;
                }
            }
        });

        dialog.show();
    }

    //添加员工
    private void addEmployee(String id, String uid, String name, String position) {
        JSONObject paramObj = new JSONObject();
        try{
            paramObj.put("Id", id);
            paramObj.put("UserId", uid);
            paramObj.put("CompanyId", UserSession.getCompanyId());
            paramObj.put("Name", name);
            paramObj.put("JobTitle", position);
            paramObj.put("IsShowInCompanySite", showInCompanySite);
        }catch (JSONException e){
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.createEmployee(paramObj.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }
            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                setResult(RESULT_OK);
            }
        }));
    }

    //编辑姓名、职位
    private void showEditDialog(final String id, final boolean pass, final int position) {
        dialogView = View.inflate(this, R.layout.dialog_edit_employee, null);
        final Dialog dialog = new Dialog(EmployeesRequestActivity.this);
        //去掉头部
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        //dialog宽度
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer math multiplies before dividing: a 1080-pixel display gives 1080 * 4 / 5 = 864.
        params.width = display.getWidth() * 4/5;
        dialog.getWindow().setAttributes(params);

        dialog.show();

        nameEdit = (EditText) dialogView.findViewById(R.id.et_employee_name);
        positionEdit = (EditText) dialogView.findViewById(R.id.et_employee_position);

        ItemSwitchView view = (ItemSwitchView) dialogView.findViewById(R.id.view_employee_permissions);
        view.setVisibility(View.VISIBLE);
        view.setLabText("对外公开员工设置");
        // The switch starts on and the flag is set to match, so an untouched switch sends
        // IsShowInCompanySite as true.
        view.setSwitchOpen();
        showInCompanySite = true;

        view.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                showInCompanySite = true;
            }

            @Override
            public void onClose() {
                showInCompanySite = false;
            }
        });

        //取消
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //修改
        dialogView.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input of only spaces counts as empty and is refused with
                // a toast.
                final String name = nameEdit.getText().toString().trim();
                final String jobTitle = positionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastWithAppContext("姓名不能为空！");
                    return;
                }

                if (TextUtils.isEmpty(jobTitle)) {
                    ToastUtils.showToastWithAppContext("职位不能为空！");
                    return;
                }

                verifyEmployee(id,true,position,name,jobTitle);
                // The dialog closes as soon as the request is sent, before any response.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a verify request for a single id. On success it sets the row's VerifyStatus code. For
     * an approval, it also takes UserId and EmployeeId from the first returned DTO and calls
     * addEmployee with the dialog's name and with position2, which is the job title.
     */
    private void verifyEmployee(String id, final boolean pass, final int position, final String name, final String position2) {
        JSONObject paramObj = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            ids.put(id);
            // Id is sent as a one-element JSON array.
            paramObj.put("Id", ids);
            paramObj.put("Pass", pass);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.verifyCompanyRequests(paramObj.toString(), new ResultDispatcher(mHandler,new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {}
            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "处理成功");
                if (pass) {
                    requests.get(position).VerifyStatus = VerifyStatusEnum.PASS.getCode();
                } else {
                    requests.get(position).VerifyStatus = VerifyStatusEnum.NO_PASS.getCode();
                }

                if (pass){

                    List<CompanyRequestDto> result = (List<CompanyRequestDto>) obj;
                    // An empty approval response returns here, so neither addEmployee nor the row
                    // refresh below runs.
                    if (result == null || result.isEmpty() || result.get(0) == null)
                        return;
                    String uid = result.get(0).UserId;
                    String employeeId = result.get(0).EmployeeId;

                    addEmployee(employeeId,uid,name,position2);
                }
                // Rebinds only the touched row so it shows its new status.
                adapter.notifyItemChanged(position);
            }
        }));
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch adds only the add-employee button.
        super.onClick(v);

        switch (v.getId()) {
        case R.id.btn_add_employees:
            Intent addIntent = new Intent(mContext, EmployeeAddActivity.class);
            startActivity(addIntent);
            break;

        default:
            break;
        }
    }

    /**
     * Creates the adapter once and wires tip clicks to the verify menu. Later calls just hand it
     * the current requests list, which matters because a refresh replaces that reference.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CompanyRequestAdapter(requests);
            recyclerView.setAdapter(adapter);
            adapter.setOnRequestActionListener(new CompanyRequestAdapter.OnRequestActionListener() {
                @Override
                public void onItemClick(Object obj, int position) {
                }

                @Override
                public void onTipClick(Object obj, int position) {
                    CompanyRequestDto item = (CompanyRequestDto) obj;
                    showVerifyDialog(item, position);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(requests);
        }
    }

    /**
     * Fetches one page and merges it into requests. A failed request only ensures an adapter
     * exists and stops the refresh and loading indicators. An empty page stops load-more, clears
     * the rows if this was a refresh and shows a notice. A non-empty page replaces or appends rows
     * and updates the page field.
     */
    private void loadRequests(final boolean refresh, final int page) {
        LoadingDialog.show(mContext,false);
        ApiRequests.receiveCompanyRequests(buildListUrl(refresh, page), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                if(adapter == null) {
                    initAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyRequestDto> result = (List<CompanyRequestDto>) obj;
                if(result == null || result.isEmpty()) {
                    // The adapter may not exist yet if the first load is empty, and the
                    // RefreshUtils calls below are given it.
                    if(adapter == null) {
                        initAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    if (refresh) {
                        requests.clear();
                        initAdapter();
                    }
                    ToastUtils.showToast(mContext, "当前未收到员工申请");
                    return;
                }

                if (refresh) {
                    // Sets the field, not the shadowing parameter, because the field is what
                    // load-more reads.
                    EmployeesRequestActivity.this.page = 0;
                    requests = result;
                } else {
                    requests.addAll(result);
                    EmployeesRequestActivity.this.page++;
                }
                initAdapter();
                RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
                // A short page means there is no more to load: 7 rows with pageSize 10 disables
                // load-more. Exactly 10 rows leaves it on, so the next load may come back empty
                // and take the branch above.
                if(result.size() < pageSize) {
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                }
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_request);
        asyncImageLoader = ImageManager.createLoader(mContext);
        initViews();
        loadRequests(true, 0);

        // Marks the request reminders read only when there is an unread count.
        if (ReminderUtils.getCompanyRequestCount() > 0)
            ApiHelper2.markRead(mHandler, "ReceiveCompanyRequest", null);
    }
}
