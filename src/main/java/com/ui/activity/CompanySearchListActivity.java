/*
 * Shows a paged, pull-to-refresh list of companies with four dropdown filters (role, industry,
 * business scope, location) that share one FilterPopupWindow. onICreate reads the intent extras,
 * wires the views in initViews and then requests the first page. loadCompanies builds a query
 * string, and its callback replaces or extends the shared companies list before setupAdapter hands
 * that list to the adapter. Clicking a filter header sets currentFilter, which decides both which
 * names the popup shows and how its selection and paging callbacks are read. Each selection
 * recomputes categoryId, province and roleType and reloads from page 0.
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
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.bean.CodeValue;
import com.custom.utils.AsyncImageLoader;
import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.AreaManager;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.FilterPopupWindow;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.CompanySearchAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class CompanySearchListActivity extends UIActivity {

    private final int requestCode = 100;

    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View pullDownView;
    private CompanySearchAdapter adapter;

    /**
     * Backing list for the adapter. Refresh replaces the list object and load-more appends to it,
     * so setupAdapter must run after either one to pass the current reference.
     */
    private List<CompanyV1_1Dto> companies = new ArrayList<>();
    /**
     * Index of the last company page loaded. Load-more asks for companyPage + 1, and the counter
     * only advances when that page returns items.
     */
    private int companyPage = 0;
    /**
     * Last loaded page of industry options in the popup; a refresh resets it to 0.
     */
    private int industryPage = 0;
    /**
     * Last loaded page of business-scope options in the popup; a refresh or a new industry choice
     * resets it to 0.
     */
    private int businessPage = 0;

    /**
     * Read from the Type extra and passed as the first argument of loadCompanies on start, refresh
     * and load-more; filter selections pass an empty string instead.
     */
    private String type;

    /**
     * After a filter selection this holds a single id, an empty string, or "industryId,businessId"
     * when both filters are set.
     */
    private String categoryId;          // 分类

    /**
     * Used by the start, refresh and load-more requests, and overwritten by selectedLocation after
     * any filter selection.
     */
    private String province;            // 地区

    /**
     * Empty, or one of three fixed query values set by the role filter; it is sent as Type only
     * when the session has no exclude ids.
     */
    private String roleType;            // 按角色

    /**
     * Empty when 全部 is chosen; otherwise the Id of businessCategories at the popup position minus
     * one.
     */
    private String businessId;          // 按业务范围筛

    /**
     * Empty when 全部 is chosen; otherwise the Id of industryCategories at the popup position minus
     * one.
     */
    private String industryId;          // 按行业筛

    private String selectedLocation;    // 按地区筛

    private String industryName;

    private String businessName;

    /**
     * One of "ROLES", "INDUSTRY", "BUSINESS" or "LOCATION", set when a header is clicked; the
     * popup's selection and paging callbacks branch on it.
     */
    private String currentFilter;

    /**
     * Sets Take, scales Skip, and marks the last page when a response holds fewer items than this.
     */
    private final int pageSize = 10;
    private AsyncImageLoader asyncImageLoader;

    private FilterPopupWindow filterPopup;
    private  View rolesView, industryView, businessView, locationView;
    private TextView rolesText, industryText, businessText, locationText;

    /**
     * Holds the industry option names shown in the popup, led by a 全部 entry at index 0, so popup
     * position n matches industryCategories at n - 1.
     */
    private ArrayList<String> roleNames = new ArrayList<>();
    /**
     * Business-scope option names for the popup, with the same leading 全部 entry and the same
     * offset into businessCategories.
     */
    private ArrayList<String> businessNames = new ArrayList<>();
    /**
     * Rebuilt each time the location popup opens, with 全部 first and then one name per area.
     */
    private ArrayList<String> locationNames = new ArrayList<>();

    /**
     * Kept in step with roleNames by loadIndustries so a popup position can be turned back into a
     * category Id.
     */
    List<CompanyCategory> industryCategories = new ArrayList<>();
    List<CompanyCategory> businessCategories = new ArrayList<>();
    /**
     * Refilled from AreaManager.loadAreas each time the location header is clicked.
     */
    private List<CodeValue> locationCodes;
    private AreaManager codeValueRepository;

    /**
     * Starts the screen without extras, so type, categoryId, province and both names read as null
     * and the first load is unfiltered.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CompanySearchListActivity.class);
        context.startActivity(starter);
    }

    /**
     * @param categoryId   公司分类的ID
     * @param province     地区
     */
    private void loadCompanies(String keyword, String categoryId, String province, boolean refresh, int page, String role) {

        // Every query asks for the RelationshipOfUs and Categories fields and carries the current
        // user id as meId.
        StringBuffer params = new StringBuffer("?fields=RelationshipOfUs,Categories");

        params.append("&meId=" + UserSession.getUserId());
        // When the session has exclude ids, they take priority and the role Type filter is not
        // sent at all.
        if (!TextUtils.isEmpty(UserSession.getExcludeIds())) {
            params.append("&Excludeids=" + UserSession.getExcludeIds());
        } else {
            if (!TextUtils.isEmpty(role)) {
                params.append("&Type=" + role);
            }
        }

        if (!TextUtils.isEmpty(categoryId)) {
            params.append("&CategoryId=" + categoryId);
        }

        if (!TextUtils.isEmpty(province)) {
            params.append("&Province=" + province);
        }

        // A refresh always asks for the first page whatever page is passed; otherwise Skip is page
        // * pageSize, so page 2 gives Skip=20&Take=10.
        if (refresh) {
            params.append("&Skip=0&Take=").append(pageSize);
        } else {
            params.append("&Skip=").append(page * pageSize).append("&Take=").append(pageSize);
        }

        // The dialog cannot be cancelled by the user; only the success callback dismisses it.
        LoadingDialog.showWithMessage(mContext, false, "请求中");
        ApiRequests.getCompanies(params.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // On a failed request an adapter is still created if missing, so the refresh and
                // load-more indicators can be stopped without changing the list.
                if (adapter == null) {
                    setupAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, refreshLayout, adapter);
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);

                List<CompanyV1_1Dto> data = (List<CompanyV1_1Dto>) obj;
                // An empty page stops loading and turns off load-more. On a refresh the list is
                // also emptied, so results from an earlier filter disappear.
                if (data == null || data.isEmpty()) {
                    if (adapter == null) {
                        setupAdapter();
                    }
                    // 禁止上拉加载
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);

                    if (refresh) {
                        companies.clear();
                        setupAdapter();
                    }
                    ToastUtils.showToast(mContext, "没有相关公司了");
                } else {
                    // A refresh takes the returned list as the new data and resets the page;
                    // load-more appends and moves to the next page index.
                    if (refresh) {
                        companyPage = 0;
                        companies = data;
                    } else {
                        companies.addAll(data);
                        companyPage++;
                    }
                    setupAdapter();
                    // 上拉加载与刷新结束
                    RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);

                    // A short page is taken as the last one, so a response of 7 items with
                    // pageSize 10 switches load-more off.
                    if (data.size() < pageSize) {
                        // 禁止上拉加载
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                        ToastUtils.showToast(mContext, "没有更多数据了");
                    }
                }
            }
        }));
    }

    /**
     * 读取传递的数据
     */
    private void readIntentExtras() {
        // Missing extras leave these fields null; the TextUtils.isEmpty checks downstream treat
        // null as no filter.
        Intent params = getIntent();
        type = params.getStringExtra("Type");
        categoryId = params.getStringExtra("CategoryId");
        province = params.getStringExtra("Province");

        industryName = params.getStringExtra("IndustryName");
        businessName = params.getStringExtra("BusinessName");
    }

    private void initViews() {
        locationNames.add("全部");
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("找商户/公司");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objs) {
                finish();
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));

        // Load-more requests the next page with whatever filter values the fields hold at that
        // moment.
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                loadCompanies(type, categoryId, province, false, companyPage + 1, roleType);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads page 0 with the current filter fields.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompanies(type, categoryId, province, true, 0, roleType);
            }
        });

        pullDownView = findViewById(R.id.view_pull_down);
        rolesView = findViewById(R.id.view_search_roles);
        industryView = findViewById(R.id.view_industry);
        businessView = findViewById(R.id.view_business);
        locationView = findViewById(R.id.view_location);
        rolesText = (TextView) findViewById(R.id.tv_search_roles);
        industryText = (TextView) industryView.findViewById(R.id.tv_industry_name);
        businessText = (TextView) businessView.findViewById(R.id.tv_business_name);
        locationText = (TextView) locationView.findViewById(R.id.tv_location_name);

        // Header labels are prefilled from the extras so the filters passed in are visible before
        // the user opens any popup.
        if (!TextUtils.isEmpty(industryName)) {
            industryText.setText(industryName);
        }
        if (!TextUtils.isEmpty(businessName)) {
            businessText.setText(businessName);
        }
        if(!TextUtils.isEmpty(province)){
            locationText.setText(province);
        }

        // The activity itself handles these header clicks in onClick.
        industryView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        rolesView.setOnClickListener(this);

        filterPopup = new FilterPopupWindow(mContext);
        filterPopup.setOnFilterItemSelectListener(new FilterPopupWindow.OnFilterItemSelectListener() {
            @Override
            public void onItemSelected(Object obj, int selection) {
                // Position 0 is the 全部 entry in every list, so it clears the matching filter and
                // restores the header's default label; other positions index the category lists at
                // selection - 1.
                String name = (String) obj;
                if (!TextUtils.isEmpty(currentFilter) && currentFilter.equals("BUSINESS")) {
                    if (selection == 0) {
                        businessId = "";
                        businessText.setText("经营范围");
                    } else {
                        businessId = businessCategories.get(selection - 1).Id;
                        businessText.setText(name);
                    }
                }else if (!TextUtils.isEmpty(currentFilter) && currentFilter.equals("INDUSTRY")) {
                    if (selection == 0) {
                        industryId = "";
                    } else {
                        industryId = industryCategories.get(selection - 1).Id;
                    }
                    // Changing industry drops the loaded business options and the business choice,
                    // because those are fetched with the industry as ParentId; the next business
                    // click reloads them because businessNames is then empty.
                    businessNames.clear();
                    businessCategories.clear();
                    businessPage = 0;
                    businessId = "";
                    businessText.setText("经营范围");
                    if (selection == 0) {
                        industryText.setText("行业类别");
                    } else {
                        industryText.setText(name);
                    }
                }else if(!TextUtils.isEmpty(currentFilter) && currentFilter.equals("LOCATION")){
                    if(selection == 0){
                        locationText.setText("所在地");
                        selectedLocation = "";
                    }else{
                        locationText.setText(name);
                        selectedLocation = name;
                    }
                }else if(!TextUtils.isEmpty(currentFilter) && currentFilter.equals("ROLES")){
                    if(selection == 0){
                        rolesText.setText("角色");
                        roleType = "";
                    }else{
                        // roleType first takes the shown label, then positions 1 to 3 replace it
                        // with a fixed query value.
                        roleType = name;
                        rolesText.setText(name);
                        switch (selection) {
                            case 1:
                                roleType = "公司";
                                break;
                            case 2:
                                roleType = "商户";
                                break;
                            case 3:
                                roleType = "个体商户";
                                break;
                            default:
                                break;
                        }
                    }
                }
                // After any selection, province follows the location filter, so later refreshes
                // and load-more use the popup's choice.
                province = selectedLocation;
                // categoryId is built from the two ids, and the list reloads from page 0. Both
                // empty gives "", one set gives that id, and industry a with business b gives
                // "a,b".
                if (TextUtils.isEmpty(industryId)) {
                    if (TextUtils.isEmpty(businessId)) {
                        categoryId = "";
                        loadCompanies("", "", selectedLocation, true, 0, roleType);
                    } else {
                        categoryId = businessId;
                        loadCompanies("", businessId, selectedLocation, true, 0, roleType);
                    }
                } else if (!TextUtils.isEmpty(industryId)) {
                    if (TextUtils.isEmpty(businessId)) {
                        categoryId = industryId;
                        loadCompanies("", industryId, selectedLocation, true, 0, roleType);
                    } else {
                        categoryId = industryId + "," + businessId;
                        loadCompanies("", industryId + "," + businessId, selectedLocation, true, 0, roleType);
                    }
                }
            }
        });
        // Popup paging is routed by currentFilter. Only industry and business options are fetched
        // page by page; roles and locations are local lists.
        filterPopup.setOnFilterLoadListener(new FilterPopupWindow.OnFilterLoadListener() {
            @Override
            public void onLoadMore() {
                // 上拉加载更多
                if (TextUtils.isEmpty(currentFilter)) {
                    return;
                }
                switch (currentFilter) {
                    case "ROLES":
                        break;
                    case "INDUSTRY":
                        loadIndustries(false, industryPage + 1, "4d2d281e-de57-e611-b281-a00b61b73b60");
                        break;
                    case "BUSINESS":
                        // When an industry is chosen, business options are limited to it through
                        // the ParentId parameter.
                        if (!TextUtils.isEmpty(industryId)) {
                            loadBusinesses(false, businessPage + 1, "d167e625-de57-e611-b281-a00b61b73b60", industryId);
                        } else {
                            loadBusinesses(false, businessPage + 1, "d167e625-de57-e611-b281-a00b61b73b60", "");
                        }
                        break;
                    case "LOCATION":
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRefresh() {
                // 下拉刷新
                if (TextUtils.isEmpty(currentFilter)) {
                    return;
                }
                switch (currentFilter) {
                    case "ROLES":
                        break;
                    case "INDUSTRY":
                        loadIndustries(true, 0, "4d2d281e-de57-e611-b281-a00b61b73b60");
                        break;
                    case "BUSINESS":
                        if (!TextUtils.isEmpty(industryId)) {
                            loadBusinesses(true, 0, "d167e625-de57-e611-b281-a00b61b73b60", industryId);
                        } else {
                            loadBusinesses(true, 0, "d167e625-de57-e611-b281-a00b61b73b60", "");
                        }
                        break;
                    case "LOCATION":
                        // Locations have nothing to fetch, so a pull on that list only stops the
                        // spinner.
                        filterPopup.getRefreshLayout().setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The first call creates the adapter over the current companies list and attaches click
     * handling. Later calls hand it the list again, which is required because a refresh replaces
     * the list object.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CompanySearchAdapter(companies);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new CompanySearchAdapter.OnCompanyClickListener() {
                @Override
                public void onItemClick(Object obj, int position) {
                    CompanyV1_1Dto item = (CompanyV1_1Dto) obj;
                    // Entries with an OwnerId open the enterprise detail screen; the others open
                    // the company card screen.
                    if (!TextUtils.isEmpty(item.OwnerId)) {
                        EnterpriseDetailActivity.start(mContext, item);
                    } else {
                        CompanyCardActivity.start(mContext, item);
                    }
                }

                @Override
                public void onAgreeClick(Object obj, int position) {
                    // Guests are prompted to log in, and the action stops there.
                    if (UserSession.isGuest()) {
                        AvatarLoader.promptLogin(mContext);
                        return;
                    }
                    CompanyV1_1Dto item = (CompanyV1_1Dto) obj;
                    if (!TextUtils.isEmpty(item.OwnerId)) {
                        EmployeesListActivity.start(mContext, item.Id, 100);
                    } else {
                        CompanyCardActivity.start(mContext, item);
                    }
                }
            });
        } else {
            adapter.setItems(companies);
        }
    }

    /**
     * The order of these entries matters: onItemSelected maps positions 1 to 3 to fixed role query
     * values and position 0 to no filter.
     */
    public List<String> getRoleOptions() {
        List<String> options = new ArrayList<>();
        options.add("全部");
        options.add("企业（已认证）");
        options.add("商户（已认证）");
        options.add("商户（未认证）");
        return options;
    }

    /**
     * Fetches one page of categories of the given type. The callback keeps industryCategories and
     * roleNames in step and updates the popup list through filterPopup.
     */
    public void loadIndustries(final boolean refresh, int page, String targetTypeId) {
        StringBuilder params = new StringBuilder();
        params.append("?TypeId=" + targetTypeId);
        // Skip is page * pageSize, so page 1 asks for items 10 to 19.
        params.append("&Skip=" + page * pageSize +"&Take=" + pageSize);

        ApiRequests.getCompanyCategories(params.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // A failed request only stops the popup's loading indicators and leaves the
                // options as they were.
                RefreshUtils.finishLoadWithoutNotify(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
            }

            @Override
            public void onResult(Object obj) {
                List<CompanyCategory> data = (List<CompanyCategory>) obj;
                if (data == null || data.isEmpty()) {
                    // When the popup has no recycler view yet, it is given the current names
                    // before the loading indicators are stopped.
                    if (filterPopup.getRecyclerView() == null) {
                        filterPopup.setItems(roleNames);
                    }
                    if (refresh) {
                        industryCategories.clear();
                        roleNames.clear();
                        filterPopup.setItems(roleNames);
                    }
                    // 禁止上拉加载
                    RefreshUtils.finishLoadAndDisableLoadMore(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
                } else {
                    // A refresh resets the page and rebuilds the names from a fresh 全部 entry;
                    // load-more appends to both lists.
                    if (refresh) {
                        industryPage = 0;
                        industryCategories = data;
                        roleNames.clear();
                        roleNames.add("全部");
                    } else {
                        industryCategories.addAll(data);
                        industryPage ++ ;
                    }
                    // Only categories whose TypeId matches the industry type are added as names.
                    for (CompanyCategory companyCategory:data) {
                        if(companyCategory.TypeId.equals("4d2d281e-de57-e611-b281-a00b61b73b60")){
                            roleNames.add(companyCategory.Name);
                        }
                    }
                    filterPopup.setItems(roleNames);
                    RefreshUtils.finishLoadAndNotify(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
                    if (data.size() < pageSize) {
                        // 禁止上拉加载
                        RefreshUtils.finishLoadAndDisableLoadMore(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
                        ToastUtils.showToast(mContext, "没有更多数据了");
                    }
                }
            }
        }));
    }

    /**
     * Same paging scheme as loadIndustries, for business-scope categories; type, when non-empty,
     * is sent as ParentId to limit results to one industry.
     */
    public void loadBusinesses(final boolean refresh, int page, String businessTypeId, String type) {
        StringBuffer params = new StringBuffer("?TypeId=");

        params.append(businessTypeId);

        if (!TextUtils.isEmpty(type)) {
            params.append("&ParentId=" + type);
        }
        params.append("&Skip=" + page * pageSize +
                "&Take=" + pageSize
        );

        // A non-cancellable loading dialog is shown here and dismissed only in the success
        // callback.
        LoadingDialog.showWithMessage(mContext, false, "");
        ApiRequests.getCompanyCategories(params.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                RefreshUtils.finishLoadWithoutNotify(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyCategory> data = (List<CompanyCategory>) obj;
                if (data == null || data.isEmpty()) {
                    if (filterPopup.getRecyclerView() == null) {
                        filterPopup.setItems(businessNames);
                    }
                    if (refresh) {
                        businessCategories.clear();
                        businessNames.clear();
                        filterPopup.setItems(businessNames);
                    }
                    // 禁止上拉加载
                    RefreshUtils.finishLoadAndDisableLoadMore(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
                } else {
                    // A refresh resets the page and rebuilds the names from a fresh 全部 entry;
                    // load-more appends to businessCategories and the names.
                    if (refresh) {
                        businessPage = 0;
                        businessCategories = data;
                        businessNames.clear();
                        businessNames.add("全部");
                    } else {
                        businessCategories.addAll(data);
                        businessPage++;
                    }
                    // Only categories whose TypeId matches the business type are added as names.
                    for (CompanyCategory companyCategory:data) {
                        if(companyCategory.TypeId.equals("d167e625-de57-e611-b281-a00b61b73b60")){
                            businessNames.add(companyCategory.Name);
                        }
                    }
                    filterPopup.setItems(businessNames);
                    RefreshUtils.finishLoadAndNotify(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());

                    // Fewer than pageSize results means no further page, so popup load-more is
                    // switched off.
                    if (data.size() < pageSize) {
                        // 禁止上拉加载
                        RefreshUtils.finishLoadAndDisableLoadMore(filterPopup.getRecyclerView(), filterPopup.getRefreshLayout(), filterPopup.getAdapter());
                        ToastUtils.showToast(mContext, "没有更多数据了");
                    }
                }
            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        // The layout is set before initViews looks up views, and extras are read before initViews
        // so the labels can be prefilled; the first load then uses those extras.
        setContentView(R.layout.activity_company_search_list);
        // This loader is exposed through getAsyncImageLoader, and its cache is cleared in
        // onDestroy.
        asyncImageLoader = ImageManager.createLoader(mContext);

        codeValueRepository = AreaManager.getInstance();

        readIntentExtras();
        initViews();
        loadCompanies(type, categoryId, province, true, 0, roleType);
    }

    @Override
    public AsyncImageLoader getAsyncImageLoader() {
        return asyncImageLoader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case  R.id.view_industry:
                // Setting currentFilter before the popup opens makes the popup's later callbacks
                // act on industry.
                currentFilter = "INDUSTRY";
                filterPopup.showAsDropDown(v);
                // Industry options are fetched only when the list is empty; otherwise the cached
                // names are shown at once.
                if (roleNames == null || roleNames.isEmpty()) {
                    loadIndustries(true, 0, "4d2d281e-de57-e611-b281-a00b61b73b60");
                }
                filterPopup.setItems(roleNames);
                break;
            case  R.id.view_business:
                currentFilter = "BUSINESS";
                filterPopup.showAsDropDown(v);
                // Business options reload only when empty, which happens at first use or after the
                // industry changes, and the query follows the current industryId.
                if (businessNames == null || businessNames.isEmpty()) {
                    if (!TextUtils.isEmpty(industryId)) {
                        loadBusinesses(true, 0, "d167e625-de57-e611-b281-a00b61b73b60", industryId);
                    } else {
                        loadBusinesses(true, 0, "d167e625-de57-e611-b281-a00b61b73b60", "");
                    }
                }
                filterPopup.setItems(businessNames);
                break;
            case  R.id.view_search_roles:
                currentFilter = "ROLES";
                filterPopup.showAsDropDown(v);
                // Role options are built fresh from getRoleOptions on every open.
                List<String> list = getRoleOptions();
                filterPopup.setItems(list);
                break;
            case  R.id.view_location:
                currentFilter = "LOCATION";
                filterPopup.showAsDropDown(v);
                // Locations are read again from AreaManager on each open.
                locationCodes = codeValueRepository.loadAreas();
                // 每次打开重新填充，避免重复
                locationNames.clear();
                locationNames.add("全部");
                for (CodeValue codeValue:locationCodes) {
                    locationNames.add(codeValue.name);
                }
                filterPopup.setItems(locationNames);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image cache is released when the screen is destroyed.
        if (asyncImageLoader != null) {
            asyncImageLoader.clearCache();
        }
    }
}
