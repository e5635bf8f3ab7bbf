/*
 * Shows the current user's blacklist items, with their Employee and Company, ten per page in a
 * recycler that supports pull to refresh and load more. Refresh asks for the first page and
 * replaces shieldList; load more asks for pageIndex + 1 and appends. Each row's switch posts a new
 * blacklist item through createBlacklistItem. When the server answers with an item that no longer
 * blocks, that item is deleted by Id. Leaving through the title bar sets RESULT_OK so the caller
 * can reload its count.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BlacklistItemV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.BlacklistAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已屏蔽 市场动态列表
 *
 */
public class ShieldMarketDynamicListActivity extends UIActivity {
    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private BlacklistAdapter adapter;
    private List<BlacklistItemV1_1Dto> shieldList = new ArrayList<>();
    /**
     * Index of the last page successfully added. It moves only when a non-empty page arrives.
     */
    private int pageIndex = 0; // 当前页码索引
    /**
     * Also serves as the end test: a page shorter than this disables load more.
     */
    private final int pageSize = 10; // 每页多少个

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("已屏蔽用户");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                // Set before finish so the caller's onActivityResult sees RESULT_OK and reloads
                // its blocked count.
                setResult(RESULT_OK);
                finish();
            }
        });
        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Uses the field, not a parameter. After the first page pageIndex is 0, so this
                // asks for page 1, which is Skip=10.
                loadList(false, pageIndex + 1);
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList(true, 0);
            }
        });
        bindAdapter();
    }

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ShieldMarketDynamicListActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 把列表数据绑定到适配器上显示
     */
    private void bindAdapter() {
        if (adapter == null) {
            // The adapter is created once with the current list. Later calls pass shieldList again
            // because a refresh replaces it with a new list object that the adapter would not
            // otherwise see.
            adapter = new BlacklistAdapter(shieldList);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new BlacklistAdapter.OnShieldSwitchListener() {
                @Override
                public void onSwitchOn(Object o, int position) {
                    BlacklistItemV1_1Dto blacklistItem = (BlacklistItemV1_1Dto) o;
                    updateShieldState(false, blacklistItem);
                }

                @Override
                public void onSwitchOff(Object o, int position) {
                    BlacklistItemV1_1Dto blacklistItem = (BlacklistItemV1_1Dto) o;

                    updateShieldState(true, blacklistItem);
                }
            });
        } else {
            adapter.setItems(shieldList);
        }
    }

    /**
     * 取消屏蔽
     */
    public void unshieldById(String id) {
        // Deletes the item by Id and shows a toast based on the returned item's flag. Failures are
        // ignored, and the list is not reloaded here.
        ApiRequests.deleteBlacklistItem(id,
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object object) {
                        BlacklistItemV1_1Dto blacklistItem = (BlacklistItemV1_1Dto) object;
                        if (blacklistItem != null) {
                            if (blacklistItem.ViewHisMarketTalks) {
                                ToastUtils.showToast(mContext, "取消屏蔽成功");
                            } else {
                                ToastUtils.showToast(mContext, "屏蔽成功");
                            }
                        }

                    }
                })
        );
    }

    public void loadList(final boolean isRefresh, int pageIndex) {

        StringBuffer query = new StringBuffer("?MeId=" + UserSession.getUserId());
        query.append("&fields=Employee,Company");
        // A refresh always starts at Skip=0 and ignores pageIndex. Otherwise page 2 gives
        // Skip=20&Take=10.
        if (isRefresh) {
            query.append("&Skip=0&Take=").append(pageSize);
        } else {
            query.append("&Skip=").append(pageIndex * pageSize).append("&Take=").append
                    (pageSize);
        }
        ApiRequests.getBlacklist(query.toString(), new ResultDispatcher(mHandler, new
                ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // On failure the adapter is made to exist so the loading indicators can be stopped
                // without changing the data.
                if (adapter == null) {
                    bindAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }

            @Override
            public void onResult(Object object) {
                List<BlacklistItemV1_1Dto> companyList =
                        (List<BlacklistItemV1_1Dto>) object;
                if (null != companyList && !companyList.isEmpty()) {
                    // A refresh adopts the returned list itself and resets the page. Load more
                    // appends and advances the page by one.
                    if (isRefresh) {
                        ShieldMarketDynamicListActivity.this.pageIndex = 0;
                        ShieldMarketDynamicListActivity.this.shieldList = companyList;
                    } else {
                        ShieldMarketDynamicListActivity.this.shieldList .addAll(companyList);
                        ShieldMarketDynamicListActivity.this.pageIndex++;
                    }
                    bindAdapter();
                    RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
                    // A short page means the server has no more: a page of seven items finishes
                    // the load and then disables load more.
                    if (companyList.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    }
                } else {
                    // An empty page disables load more. Only a refresh also clears the rows, so an
                    // empty load-more keeps what was shown.
                    if (adapter == null) {
                        bindAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh,
                            adapter);
                    if (isRefresh) {
                        shieldList.clear();
                        bindAdapter();
                    }
                }
            }
        }));
    }

    /***
     * 更新屏蔽状态
     */
    public void updateShieldState(final boolean ViewHisMarketTalks, final BlacklistItemV1_1Dto
            blacklistItem) {
        JSONObject params = new JSONObject();
        // The request targets the row's own Company and Employee, with the same rules as the
        // single-target screen: each Id is sent only when present and non-empty.
        CompanyV1_1Dto company = blacklistItem.Company;
        EmployeeDto employee = blacklistItem.Employee;
        try {
            params.put("MeId", UserSession.getUserId());
            if (company != null && !TextUtils.isEmpty(company.Id)) {
                params.put("CompanyId", company.Id);
            }
            if (employee != null && !TextUtils.isEmpty(employee.Id)) {
                params.put("EmployeeId", employee.Id);
            }
            params.put("ViewHisMarketTalks", ViewHisMarketTalks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.createBlacklistItem(params.toString(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // The change was not saved, so the row shows its previous state again.
                blacklistItem.ViewHisMarketTalks = !ViewHisMarketTalks;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResult(Object object) {
                // This is the server's returned item, which shadows the row's item. When it comes
                // back unblocked it is deleted by its Id; a blocked result needs no further call.
                BlacklistItemV1_1Dto blacklistItem = (BlacklistItemV1_1Dto) object;
                if (blacklistItem != null && blacklistItem.ViewHisMarketTalks) {
                    unshieldById(blacklistItem.Id);
                }
            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_shield_market_dynamic_list);
        // Views and listeners are set up before the first load because its callbacks use
        // recyclerView, swipeRefresh and the adapter.
        initView();
        loadList(true, 0);
    }
}
