/*
 * Shows the signed-in employee's favourited companies as a paged list with pull-to-refresh and
 * load-more. initViews wires the swipe and scroll listeners to loadData. loadData builds a query
 * string with buildUrl, sends it through ApiRequests and, in the result callback, either replaces
 * or extends the shared favorites list and hands it to the adapter through setupAdapter. The
 * pageIndex field records the last page merged in, so load-more asks for pageIndex + 1 and only
 * advances the counter once that page arrives. When nothing has been loaded, the list is hidden
 * and a search entry is shown; tapping it opens company search and closes this screen.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeFavoriteAddV1_1Dto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ModelConverter;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.EnshrineCompanyAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的公司列表
 */
public class EnshrineCompanyListActivity extends UIActivity {
    /**
     * Request code used when opening the company card screen; onActivityResult matches it by the
     * literal 100, so both must change together.
     */
    private final int requestCode = 100;
    private TextView searchView;
    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Index of the last page merged into favorites; reset to 0 on refresh and advanced only after
     * a non-empty load-more page arrives.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;
    private EnshrineCompanyAdapter adapter;
    /**
     * Backing list for the adapter. A refresh replaces this reference with the returned list, so
     * setupAdapter must run afterwards to hand the adapter the new object.
     */
    private List<EmployeeFavoriteAddV1_1Dto> favorites = new ArrayList<>();

    private void initViews() {
        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        titleBar.setTitle("收藏公司");
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        recyclerView = (MyRecyclerView) this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one merged; pageIndex itself is advanced in the
                // result callback, not here.
                loadData(false, pageIndex + 1);
            }
        });
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page.
                loadData(true, 0);
            }
        });
        searchView = (TextView) this.findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EnshrineCompanyListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the query string from the employee id, the company relation type, the category field
     * and the paging values. A refresh always asks for the first page; otherwise Skip is pageIndex
     * * pageSize, e.g. pageIndex 2 gives Skip=20&Take=10.
     */
    private String buildUrl(boolean refresh, int pageIndex) {
        StringBuffer params = new StringBuffer();
        params.append("?EmployeeId=").append(UserSession.getEmployee().Id).append("&RelType=Company");
        // 获取公司关联的标签
        params.append("&fields=RelObj.Categories");
        if (refresh)
            params.append("&Skip=0&Take=").append(pageSize);
        else
            params.append("&Skip=").append(pageIndex * pageSize).append("&Take=").append(pageSize);
        return params.toString();
    }

    /**
     * Creates the adapter and its click handlers on first use. Later calls only pass the current
     * favorites list, which matters after a refresh has replaced that list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new EnshrineCompanyAdapter(favorites);
            recyclerView.setAdapter(adapter);
            adapter.setOnEnshrineActionListener(new EnshrineCompanyAdapter.OnEnshrineActionListener() {
                @Override
                public void onAgree(Object bean, int position) {
                    final EmployeeFavoriteAddV1_1Dto employeeFavoriteAddV1_1Dto = (EmployeeFavoriteAddV1_1Dto) bean;
                    CompanyV1_1Dto companyV1_1Dto = ModelConverter.toCompanyV1_1(employeeFavoriteAddV1_1Dto.RelObj);
                    // Opens the employee list of the favourited company, passing its id and 0.
                    EmployeesListActivity.start(mContext, companyV1_1Dto.Id, 0);
                }

                @Override
                public void onItemClick(Object bean, int position) {
                    // 跳转公司主页
                    EmployeeFavoriteAddV1_1Dto employeeFavoriteAddV1_1Dto = (EmployeeFavoriteAddV1_1Dto) bean;
                    CompanyV1_1Dto companyV1_1Dto = ModelConverter.toCompanyV1_1(employeeFavoriteAddV1_1Dto.RelObj);
                    if (companyV1_1Dto != null) {
                        // A company with an owner has a completed card and opens its detail page;
                        // the last argument is true only when its id equals the signed-in user's
                        // company id.
                        if (!TextUtils.isEmpty(companyV1_1Dto.OwnerId)) { //已完善公司名片
                            // 判断是否是自己的公司
                            String enterpriseId = UserSession.getCompanyId();
                            if (!TextUtils.isEmpty(enterpriseId) && enterpriseId.equals(companyV1_1Dto.Id)) {
                                EnterpriseDetailActivity.start(mContext, companyV1_1Dto, true);
                            } else {
                                EnterpriseDetailActivity.start(mContext, companyV1_1Dto, false);
                            }
                        } else { //未完善公司名片
                            // A company without an owner opens the card screen for a result,
                            // passing the favorite record's id; a RESULT_OK answer reloads the
                            // list through onActivityResult.
                            CompanyCardActivity.startForResult(mContext, companyV1_1Dto, employeeFavoriteAddV1_1Dto.Id, requestCode);
                        }
                    }
                }
            });
        } else
            adapter.setItems(favorites);
    }

    /**
     * Shows a loading dialog, requests one page of favorites and merges the result. refresh
     * decides whether the page replaces or extends favorites; pageIndex only sets the Skip offset
     * when refresh is false.
     */
    public void loadData(final boolean refresh, int pageIndex) {
        LoadingDialog.show(mContext, false);
        ApiRequests.getEmployeeFavorites(buildUrl(refresh, pageIndex), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<EmployeeFavoriteAddV1_1Dto> list = (List<EmployeeFavoriteAddV1_1Dto>) data;
                // An empty page turns off load-more. When nothing is loaded at all it hides the list
                // and shows the search entry. On refresh it also clears the old favorites so they
                // are not shown again.
                if (list == null || list.isEmpty()) {
                    if (refresh || favorites.isEmpty()) {
                        refreshLayout.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                    }
                    // The first load can come back empty before any adapter exists, and the finish
                    // helper below receives the adapter, so it is created first.
                    if (adapter == null)
                        setupAdapter();
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                    if (refresh) {
                        favorites.clear();
                        setupAdapter();
                    }
                    if (favorites.isEmpty())
                        ToastUtils.showToast(mContext, "暂无收藏的公司");
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    if (refresh) {
                        EnshrineCompanyListActivity.this.pageIndex = 0;
                        // The returned list becomes the backing list itself and is not copied.
                        favorites = list;
                    } else {
                        favorites.addAll(list);
                        EnshrineCompanyListActivity.this.pageIndex++;
                    }
                    setupAdapter();
                    RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);
                    // A short page means there is nothing more to fetch, e.g. 7 items with
                    // pageSize 10, so load-more is turned off after the normal finish.
                    if (list.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                    }
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the company card screen triggers a reload from the first
        // page.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 100:
                loadData(true, 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                CompanySearchListActivity.start(mContext);
                // This screen is closed after search is opened, so going back from search does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_enshrine_company_list);
        initViews();
        // The first page is loaded as a refresh so the result replaces the empty initial list.
        loadData(true, 0);
    }
}
