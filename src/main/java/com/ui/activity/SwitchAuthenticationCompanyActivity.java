/*
 * Lists the current user's companies page by page but keeps only those whose VerifyStatus is
 * NO_PASS or UN_CHECKED. Tapping one opens AuthenticationCommercialActivity with that company's
 * Id. Pull to refresh, load more and a resume listener registered with ListenerHub all go through
 * loadCompanies, which builds its Skip/Take query with buildPageQuery. The listener is added in
 * initView and removed in onDestroy. Because filtering happens on the device, a page can add fewer
 * rows than it fetched while load more stays open.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.adapter.AuthCompanyAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司 跳转到认证页面
 *
 */
public class SwitchAuthenticationCompanyActivity extends UIActivity {
    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AuthCompanyAdapter adapter;
    private List<CompanyV1_1Dto> companies = new ArrayList<>();
    /**
     * Scratch list for the filtered rows of one response. It is cleared at the start of each
     * non-empty response.
     */
    private List<CompanyV1_1Dto> unverifiedCompanies = new ArrayList<>();
    private int pageIndex = 0; // 当前页码索引
    private final int pageSize = 10; // 每页多少个

    /**
     * Refresh ignores pageIndex and asks for Skip=0. Otherwise pageIndex 3 gives ?Skip=30&Take=10.
     */
    private String buildPageQuery(boolean isPullRefresh, int pageIndex) {
        StringBuffer query = new StringBuffer();
        if (isPullRefresh) {
            query.append("?Skip=0&Take=").append(pageSize);
        } else {
            query.append("?Skip=").append(pageIndex * pageSize).append("&Take=").append(pageSize);
        }
        return query.toString();
    }

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("选择待认证的公司");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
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
                loadCompanies(false, pageIndex + 1);
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompanies(true, 0);
            }
        });
        ListenerHub.addResumeListener(resumeListener);
    }

    /**
     * Built as a field initializer, so it exists before onICreate calls initView to register it.
     * Each resume event reloads the first page and replaces the list.
     */
    private final ListenerHub.ResumeListener resumeListener = new ListenerHub.ResumeListener() {
        @Override
        public void onResume() {
            loadCompanies(true, 0);
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the hub stops calling loadCompanies on this finished
        // activity.
        ListenerHub.removeResumeListener(resumeListener);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SwitchAuthenticationCompanyActivity.class);
        context.startActivity(intent);
    }

    /**
     * 把公司列表绑定到适配器上显示
     */
    private void bindAdapter() {
        if (adapter == null) {
            // Created once over companies. Later calls hand over companies again because a refresh
            // replaces it with a new list.
            adapter = new AuthCompanyAdapter(companies);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new AuthCompanyAdapter.OnAuthClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    CompanyV1_1Dto company = (CompanyV1_1Dto) object;
                    AuthenticationCommercialActivity.startWithCompanyId(mContext, company.Id);
                }
            });
        } else {
            adapter.setItems(companies);
        }
    }

    private void loadCompanies(final boolean isPullRefresh, int pageIndex) {
        // The dialog is dismissed through mHandler at the start of the success callback.
        LoadingDialog.showWithMessage(mContext, false, "加载中...");
        ApiRequests.getMyCompanies(buildPageQuery(isPullRefresh, pageIndex), new ResultDispatcher(mHandler, new ResultDispatcher
                .ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // On failure the adapter is made to exist so the refresh and load-more indicators
                // can be stopped.
                if (adapter == null) {
                    bindAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }

            @Override
            public void onResult(Object object) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyV1_1Dto> companyList =
                        (List<CompanyV1_1Dto>) object;
                if (null != companyList && !companyList.isEmpty()) {
                    unverifiedCompanies.clear();
                    //本地过滤出未认证或未通过的公司
                    for (CompanyV1_1Dto companyV1_1Dto : companyList) {
                        // Any other status is left out of the list.
                        switch (VerifyStatusEnum.valueOf(companyV1_1Dto.VerifyStatus)) {
                            case NO_PASS:
                            case UN_CHECKED:
                                unverifiedCompanies.add(companyV1_1Dto);
                                break;
                        }
                    }
                    if (isPullRefresh) {
                        SwitchAuthenticationCompanyActivity.this.pageIndex = 0;
                        // A copy is taken because unverifiedCompanies is cleared and refilled on
                        // the next response.
                        SwitchAuthenticationCompanyActivity.this.companies = new ArrayList<>(unverifiedCompanies);
                    } else {
                        SwitchAuthenticationCompanyActivity.this.companies.addAll(unverifiedCompanies);
                        SwitchAuthenticationCompanyActivity.this.pageIndex++;
                    }
                    bindAdapter();
                    RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
                    // The end test uses the unfiltered page size. A page of ten with three
                    // unverified companies adds three rows but keeps load more on, while a page of
                    // nine disables it.
                    if (companyList.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    }
                } else {
                    // An empty page disables load more, and the toast appears even when the very
                    // first page is empty.
                    if (adapter == null) {
                        bindAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    if (isPullRefresh) {
                        //如果是下拉刷新且第一页数据为空,清除之前的数据
                        companies.clear();
                        bindAdapter();
                    }
                    ToastUtils.showToast(mContext, "没有相关公司了");
                }
            }
        }));
    }


    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_switch_authentication_company);
        initView();
        // Views and the resume listener are set up before the first load, whose callbacks use
        // recyclerView, swipeRefresh and adapter.
        loadCompanies(true, 0);
    }
}
