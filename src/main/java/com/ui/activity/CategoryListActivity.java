/*
 * Shows a paged list of company categories for one type and returns the category the user taps.
 * onICreate reads the type id, optional parent id and title from the intent, then loads page 0.
 * Pull-to-refresh reloads page 0, and scrolling to the end asks for page + 1. requestCategories
 * builds a Skip/Take query, drops items named "其它", and replaces or extends categories before
 * handing them to the adapter. Tapping an item sets RESULT_OK with SELECT_CATEGORY_ID and
 * SELECT_CATEGORY_NAME and finishes.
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
import cc.evtetia.bizim.model.CompanyCategory;

import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.adapter.CategoryAdapter;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司类别列表
 *
 */
public class CategoryListActivity extends UIActivity {

    /**
     * Sent as TypeId. When it is empty no request is made and only the current list is shown.
     */
    private String categoryId;
    private String titleName;
    private String parentId;

    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private CategoryAdapter adapter;
    private List<CompanyCategory> categories = new ArrayList<>();

    /**
     * Items per request, and also the threshold below which a returned page counts as the last.
     */
    private final int pageSize = 10;
    //从0开始
    private int page = 0;

    /**
     * Builds the query string. For example, type 5, parent 7, page 2 and not a refresh give
     * ?TypeId=5&ParentId=7&Skip=20&Take=10. A refresh always uses Skip=0 whatever page is passed,
     * and ParentId is added only when non-empty.
     */
    private String buildQuery(boolean isRefresh, int page, String typeId) {
        StringBuffer query = new StringBuffer();
        query.append("?TypeId=").append(typeId);
        if (!TextUtils.isEmpty(this.parentId)) {
            //存在父类别
            query.append("&ParentId=" + this.parentId);
        }

        if (isRefresh) {
            query.append("&Skip=0&Take=").append(pageSize);
        } else {
            query.append("&Skip=").append(page * pageSize).append("&Take=").append(pageSize);
        }
        return query.toString();
    }

    private void initViews() {
        FcTitleTopBar topBarView = (FcTitleTopBar) findViewById(R.id.lineTop);
        if (!TextUtils.isEmpty(titleName)) {
            topBarView.setTitle(titleName);
        }

        topBarView.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //设置分割线
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));

        //设置加载更多监听器
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            // Asks for the page after the last one loaded. page only advances in the success
            // callback, so a load that fails asks for the same page next time.
            @Override
            public void onLoadMore() {
                //加载更多
                loadCategories(false, page + 1);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 0; the page field itself is reset only when the
                // response arrives.
                loadCategories(true, 0);
            }
        });
    }


    /**
     * The context must be an Activity, because the choice is returned through
     * startActivityForResult under the caller's request code.
     */
    public static void start(Context context, String categoryId, String parentId, String titleName, int requestCode) {
        Intent starter = new Intent(context, CategoryListActivity.class);
        starter.putExtra("CATEGORY_ID", categoryId);
        starter.putExtra("TITLE_NAME", titleName);
        starter.putExtra("ParentId", parentId);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    /**
     * 加载某个类别的数据
     */
    private void loadCategories(boolean isRefresh, int page) {
        if (!TextUtils.isEmpty(categoryId)) {
            requestCategories(isRefresh, page, categoryId);
        } else {//未指定 categoryId, 只显示当前列表
            setupAdapter();
        }
    }

    /**
     * 配置adapter
     */
    private void setupAdapter() {
        // The adapter is created once, on the first call. Later calls pass the current list to
        // setItems, which matters because a refresh replaces the categories reference.
        if (adapter == null) {
            adapter = new CategoryAdapter(categories);
            recyclerView.setAdapter(adapter);
            adapter.setOnCategorySelectListener(new CategoryAdapter.OnCategorySelectListener() {
                @Override
                public void onCategoryClick(Object object, int position) {
                    // The position indexes categories, the same list last handed to the adapter.
                    CompanyCategory category = categories.get(position);

                    Intent data = new Intent();
                    data.putExtra("SELECT_CATEGORY_ID", category.Id);
                    data.putExtra("SELECT_CATEGORY_NAME", category.Name);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(categories);
        }
    }

    /**
     * 请求获取类别数据
     */
    private void requestCategories(final boolean isRefresh, int page, String categoryId) {

        LoadingDialog.show(mContext, false);
        ApiRequests.getCompanyCategories(buildQuery(isRefresh, page, categoryId), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // On an HttpResult the adapter is still created if needed, so the refresh and
                // load-more indicators can be stopped against it.
                if (adapter == null) {
                    setupAdapter();
                }

                RefreshUtils.finishLoadWithoutNotify(recyclerView, refreshLayout, adapter);
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyCategory> pageCategories = (List<CompanyCategory>) obj;
                final int rawSize = pageCategories == null ? 0 : pageCategories.size();
                if (pageCategories != null) {
                    //只要名字不是“其它”的
                    List<CompanyCategory> list = new ArrayList<>();
                    for (CompanyCategory item : pageCategories) {
                        // Items named "其它" are dropped from the shown list. The empty and
                        // short-page tests use the size the server returned.
                        if (!item.Name.equals("其它")) {
                            list.add(item);
                        }
                    }

                    pageCategories = list;
                }

                // An empty result after filtering disables load-more only when the server page was
                // short. A full page made up only of "其它" items keeps paging. On refresh the shown
                // list is also cleared.
                if (rawSize < pageSize && (pageCategories == null || pageCategories.isEmpty())) {
                    // Creating the adapter here lets the indicators stop even when the very first
                    // request returns nothing.
                    if (adapter == null) {
                        setupAdapter();
                    }

                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);

                    if (isRefresh) {
                        // Clearing and then calling setupAdapter pushes the empty list to the
                        // adapter, so rows from before the refresh disappear.
                        categories.clear();
                        setupAdapter();
                    }

                    ToastUtils.showToast(mContext, "该类别下暂无数据");

                    return;
                } else {

                    // 替换数据
                    if (isRefresh) {
                        // A refresh resets the page counter and replaces the list. For example,
                        // after three loaded pages a refresh sets page back to 0.
                        CategoryListActivity.this.page = 0;
                        categories = pageCategories;
                    } else {
                        // 合并数据
                        categories.addAll(pageCategories);
                        //更新当前加载到第几页
                        CategoryListActivity.this.page += 1;
                    }

                    setupAdapter();
                    // The indicators are stopped and the adapter notified before the short-page
                    // check may disable load-more.
                    RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);
                    // A page shorter than pageSize means the end of the data. The size is taken
                    // before filtering, so 10 returned items including one "其它" keep load-more
                    // enabled.
                    if (rawSize < pageSize) {
                        // 本页不足pageSize个项目,说明已经到底了
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                    }
                }

            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // These extras are written by start. When TITLE_NAME is empty, the title bar keeps its
        // layout title.
        this.categoryId = getIntent().getStringExtra("CATEGORY_ID");
        this.titleName = getIntent().getStringExtra("TITLE_NAME");
        this.parentId = getIntent().getStringExtra("ParentId");

        initViews();
        loadCategories(true, 0);
    }
}
