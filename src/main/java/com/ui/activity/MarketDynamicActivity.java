/*
 * Shows a paged, pull-to-refresh list of market talks that can be narrowed by five dropdown
 * filters: role, category, supply type, province and tag. Each filter's current query value lives
 * in the tag of its TextView, and an empty tag means no filter. buildQuery reads all five tags
 * whenever loadTalks fetches a page. Clicking a filter view sets currentFilter and fills the
 * shared FilterPopupWindow, fetching that list lazily the first time. Picking an item writes its
 * value into the tag and reloads from page zero, while adapter callbacks send item actions to
 * detail, chat, shield, friend or image screens.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.MarketDynamicEnum;
import cc.evtetia.bizim.model.BaseTalk;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyTalkCategoryV1_1Dto;
import cc.evtetia.bizim.model.CompanyTalkRoles;
import cc.evtetia.bizim.model.CompanyTalkTagV1_1Dto;
import cc.evtetia.bizim.model.CompanyTalkTypeV1_1Dto;
import cc.evtetia.bizim.model.TalkImage;

import com.custom.bean.CodeValue;
import com.custom.bean.MyImages;
import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.AreaManager;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.FilterPopupWindow;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.BazaarDynamicAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no listener interface, yet it registers itself with setOnClickListener(this),
 * so View.OnClickListener must come from UIActivity, which also supplies mContext, mHandler and
 * onICreate.
 */
public class MarketDynamicActivity extends UIActivity {

    /**
     * Request codes for the screens started for a result. Each is final with a constant
     * initializer, which makes it a compile-time constant; that is what lets requestPublish appear
     * as a case label in onActivityResult.
     */
    private final int requestFriendValidation = 100;
    private final int requestShield = 101;
    private final int requestPublish = 102;

    private SwipeRefreshLayout swipeRefresh;
    private MyRecyclerView recyclerView;
    private BazaarDynamicAdapter adapter;

    /**
     * Each filter has a clickable container view and a TextView inside it. The TextView's text
     * shows the label, and its tag holds the value buildQuery sends.
     */
    private View rolesView, categoryView, typeView, locationView, tagView;
    private TextView rolesText, categoryText, typeText, locationText, tagText;

    private FilterPopupWindow filterPopup;

    /**
     * Holds UserSession.isGuest() as read in onICreate. When true, publishing opens directly,
     * while the settings and add-friend actions prompt a login instead.
     */
    private boolean hasFullAccess;
    /**
     * Names the filter the shared popup is serving: "ROLES", "CATEGORY", "TYPE", "LOCATION" or
     * "TAG". It is set in onClick and read by the selection listener, and it is null until the
     * first filter click, so selections before then are ignored.
     */
    private String currentFilter;

    /**
     * The list the adapter shows. A first-page load replaces this reference with the server's
     * list, which is why setupAdapter passes the current reference back to the adapter.
     */
    private List<CompanyTalk> talks = new ArrayList<>();
    /**
     * The server lists keep the same order as their names lists minus the leading "all" entry.
     * Popup position p therefore maps to element p - 1.
     */
    private List<CompanyTalkCategoryV1_1Dto> categories = new ArrayList<>();
    private List<CompanyTalkTypeV1_1Dto> types = new ArrayList<>();
    private List<CompanyTalkTagV1_1Dto> tags = new ArrayList<>();
    private List<CompanyTalkRoles> roles = new ArrayList<>();
    /**
     * Province list from AreaManager, fetched again on every province click.
     */
    private List<CodeValue> locations;

    private AreaManager regionService;
    /**
     * Intent extras. typeTag picks which filter ("Tag" or "Type") is preset with categoryId as its
     * value and categoryName as its label.
     */
    private String categoryId, categoryName, typeTag;

    /**
     * Item lists for the popup. Each starts with the "全部" entry, which stands for no filter,
     * followed by the server names.
     */
    private ArrayList<String> locationNames = new ArrayList<>();
    private ArrayList<String> categoryNames = new ArrayList<>();
    private ArrayList<String> typeNames = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<String> roleNames = new ArrayList<>();

    /**
     * Index of the last page appended. It only advances when a load-more returns items, so an
     * empty or failed load-more asks for the same next page again.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;

    /**
     * Builds the query from the page window plus every filter tag that is non-empty;
     * TextUtils.isEmpty treats both null and "" as unset. For example, nextPageIndex 2 with only a
     * category tag "c1" gives "...&Skip=20&Take=10&CategoryId=c1". When isFirst is true,
     * nextPageIndex is ignored.
     */
    private String buildQuery(boolean isFirst, final int nextPageIndex) {
        StringBuffer buffer = new StringBuffer(
                "?fields=Company.Categories,Company.User,Images,Sender.User,Rels,Tags,Type");
        if (isFirst) {
            buffer.append("&Skip=0&Take=" + pageSize);
        } else {
            buffer.append("&Skip=" + nextPageIndex * pageSize + "&Take=" + pageSize);
        }
        String categoryTag = (String) categoryText.getTag();
        if (!TextUtils.isEmpty(categoryTag))
            buffer.append("&CategoryId=" + categoryTag);
        // This local typeTag is the supply-type view's tag and shadows the intent-extra field of
        // the same name.
        String typeTag = (String) typeText.getTag();
        if (!TextUtils.isEmpty(typeTag))
            buffer.append("&TypeId=" + typeTag);
        String tagsTag = (String) tagText.getTag();
        if (!TextUtils.isEmpty(tagsTag))
            buffer.append("&TagIds=" + tagsTag);
        // For provinces the tag is the displayed province name itself, not an id, so the name is
        // what is sent as Province.
        String locProvince = (String) locationText.getTag();
        if (!TextUtils.isEmpty(locProvince))
            buffer.append("&Province=" + locProvince);
        String roleTag = (String) rolesText.getTag();
        if (!TextUtils.isEmpty(roleTag))
            buffer.append("&Role=" + roleTag);
        return buffer.toString();
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_market_dynamic);

        regionService = AreaManager.getInstance();
        hasFullAccess = UserSession.isGuest();

        readIntentExtras();
        initViews();

        // First page, sent with any filter preset from the intent.
        loadTalks(true, 0);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        typeTag = intent.getStringExtra("typeTag");
        categoryId = intent.getStringExtra("categoryId");
        categoryName = intent.getStringExtra("categoryName");
    }

    /**
     * Wires the title bar, list, pull-to-refresh, the five filter views and the shared popup, then
     * creates the adapter.
     */
    private void initViews() {
        // Seeds the province list with the "all" entry. onClick rebuilds this list each time the
        // province filter opens.
        locationNames.add("全部");
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setRightTxtTitle("发布", "市场动态");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });
        lineTop.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                // Publishing opens for guests (the publish screen asks them to log in), company admins
                // and personal members. Other employees get a toast.
                if (hasFullAccess) {
                    Intent intent = new Intent(mContext, PublishMarketActivity.class);
                    // A successful publish returns RESULT_OK under requestPublish, and
                    // onActivityResult then reloads the first page.
                    startActivityForResult(intent, requestPublish);
                } else {
                    if (UserSession.isCompanyAdmin()) {
                        Intent intent = new Intent(mContext, PublishMarketActivity.class);
                        startActivityForResult(intent, requestPublish);
                    } else if (UserSession.isPersonal()) {
                        Intent intent = new Intent(mContext, PublishMarketActivity.class);
                        startActivityForResult(intent, requestPublish);
                    } else {
                        ToastUtils.showToast(mContext, "您当前没有权限发布市场动态");
                    }
                }
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        // Scrolling to the end asks for the page after the last one appended.
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                loadTalks(false, pageIndex + 1);
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads page zero with whatever filters are currently set.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTalks(true, 0);
            }
        });

        rolesView = findViewById(R.id.view_market_roles);
        rolesText = (TextView) rolesView.findViewById(R.id.tv_market_roles);
        categoryView = findViewById(R.id.view_market_category);
        categoryText = (TextView) categoryView.findViewById(R.id.tv_market_category);
        typeView = findViewById(R.id.view_market_type);
        typeText = (TextView) typeView.findViewById(R.id.tv_market_type);
        locationView = findViewById(R.id.view_market_location);
        locationText = (TextView) locationView.findViewById(R.id.tv_market_location);
        tagView = findViewById(R.id.view_market_tag);
        tagText = (TextView) tagView.findViewById(R.id.tv_market_tag);

        // Only "Tag" and "Type" preset a filter. Any other value leaves every filter unset.
        if (!TextUtils.isEmpty(typeTag)) {
            switch (typeTag) {
                case "Tag":
                    tagText.setTag(categoryId);
                    tagText.setText(categoryName);
                    break;
                case "Type":
                    typeText.setTag(categoryId);
                    typeText.setText(categoryName);
                    break;
            }
        }

        // All five filter containers are handled by this activity's onClick.
        categoryView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        rolesView.setOnClickListener(this);

        filterPopup = new FilterPopupWindow(mContext);
        // Position 0 is the "all" entry. It restores the default label and sets the tag to "", so
        // buildQuery leaves that parameter out. Any other position takes the Id of the server item
        // at position - 1; for example, category position 3 uses categories.get(2).Id.
        filterPopup.setOnFilterItemSelectListener(new FilterPopupWindow.OnFilterItemSelectListener() {
            @Override
            public void onItemSelected(Object o, int position) {
                String filter = (String) o;
                if (!TextUtils.isEmpty(currentFilter)) {
                    switch (currentFilter) {
                        case "CATEGORY":
                            if (position == 0) {
                                categoryText.setText("类别");
                                categoryText.setTag("");
                            } else {
                                categoryText.setText(filter);
                                categoryText.setTag(categories.get(position - 1).Id);
                            }
                            break;
                        case "TYPE":
                            if (position == 0) {
                                typeText.setText("供求");
                                typeText.setTag("");
                            } else {
                                typeText.setText(filter);
                                typeText.setTag(types.get(position - 1).Id);
                            }
                            break;
                        case "LOCATION":
                            // Provinces are matched by text rather than by position, because the
                            // tag stores the name and there is no separate id list.
                            if (filter.equals("全部")) {
                                locationText.setText("省份");
                                locationText.setTag("");
                            } else {
                                locationText.setText(filter);
                                locationText.setTag(filter);
                            }
                            break;
                        case "TAG":
                            if (position == 0) {
                                tagText.setText("类型");
                                tagText.setTag("");
                            } else {
                                tagText.setText(filter);
                                tagText.setTag(tags.get(position - 1).Id);
                            }
                            break;
                        case "ROLES":
                            if (position == 0) {
                                rolesText.setText("角色");
                                rolesText.setTag("");
                            } else {
                                rolesText.setText(filter);
                                rolesText.setTag(roles.get(position - 1).Id);
                            }
                            break;
                    }
                    // Any selection, including a reset to "all", reloads from page zero.
                    loadTalks(true, 0);
                }
            }
        });
        filterPopup.setOnFilterLoadListener(new FilterPopupWindow.OnFilterLoadListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // The filter lists are loaded when a dropdown opens, so a pull-down only stops
                // the popup's own refresh indicator.
                filterPopup.getRefreshLayout().setRefreshing(false);
            }
        });

        setupAdapter();
    }

    /**
     * The first call creates the adapter over talks and attaches the item-action listener. Later
     * calls only hand the adapter the current talks reference, which may be a new list after a
     * first-page load.
     */
    public void setupAdapter() {
        if (adapter == null) {
            adapter = new BazaarDynamicAdapter(talks);
            recyclerView.setAdapter(adapter);
            adapter.setOnBazaarActionListener(new BazaarDynamicAdapter.OnBazaarActionListener() {
                @Override
                public void onHeadClick(Object o, int position) {
                    // A talk with a CompanyId opens the company detail, passing true when it is
                    // the viewer's own company. A talk without one belongs to a person: it opens
                    // the viewer's own personal market list when the viewer sent it, and a chat
                    // otherwise.
                    CompanyTalk talk = (CompanyTalk) o;
                    if (!TextUtils.isEmpty(talk.CompanyId)) {
                        if (!TextUtils.isEmpty(UserSession.getCompanyId()) && UserSession.getCompanyId().equals(talk.CompanyId)) {
                            EnterpriseDetailActivity.start(MarketDynamicActivity.this.mContext, talk.Company, true);
                        } else
                            EnterpriseDetailActivity.start(MarketDynamicActivity.this.mContext, talk.Company, false);
                    } else {
                        if (talk.SenderId.equals(UserSession.getEmployeeId())) {
                            AppointMarketDynamicActivity.start(MarketDynamicActivity.this.mContext, "", MarketDynamicEnum.PERSONAL_SELF, talk.Sender, null);
                        } else {
                            ChatDetailActivity.startChatWithMode(MarketDynamicActivity.this.mContext, talk.Sender, true);
                        }
                    }
                }

                @Override
                public void onImageClick(Object o, int position, int imagePosition) {
                    // Builds a full-screen preview list with every image sized to the screen, then
                    // opens the previewer at the tapped image.
                    BaseTalk talk = (BaseTalk) o;
                    List<TalkImage> images = talk.Images;
                    MyImages myImages = new MyImages();
                    myImages.images = new ArrayList<>();
                    for (TalkImage simage : images) {
                        MyImages.MyImage image = myImages.new MyImage();
                        image.height = ScreenUtil.screenHeight;
                        image.width = ScreenUtil.screenWidth;
                        // Drops everything from "?imageView2" on, so "a.jpg?imageView2/1" becomes
                        // "a.jpg". The change is written back into the talk's own TalkImage.
                        int index = simage.OriginalPath.indexOf("?imageView2");
                        if (index != -1) {
                            simage.OriginalPath = simage.OriginalPath.substring(0, index);
                        }
                        image.url = simage.OriginalPath;
                        myImages.images.add(image);
                    }
                    UIPreImageActivity.start(mContext, myImages, imagePosition);
                }

                @Override
                public void onSettingClick(Object o, int position) {
                    // Shields a company talk by its company, or a personal talk by its sender. A
                    // talk with neither a CompanyId nor a SenderId does nothing.
                    if (hasFullAccess)
                        AvatarLoader.promptLogin(MarketDynamicActivity.this.mContext);
                    else {
                        CompanyTalk talk = (CompanyTalk) o;
                        if (!TextUtils.isEmpty(talk.CompanyId)) {
                            ShieldMarketDynamicActivity.start(MarketDynamicActivity.this.mContext, talk.Company, null, requestShield);
                        } else if (TextUtils.isEmpty(talk.CompanyId) && !TextUtils.isEmpty(talk.SenderId)) {
                            ShieldMarketDynamicActivity.start(MarketDynamicActivity.this.mContext, null, talk.Sender, requestShield);
                        }
                    }
                }

                @Override
                public void onAddFriendClick(Object o, int position) {
                    // For a company talk this opens its employee list starting at 0. For a
                    // personal talk it opens friend validation for the sender and passes along the
                    // list position.
                    if (hasFullAccess)
                        AvatarLoader.promptLogin(MarketDynamicActivity.this.mContext);
                    else {
                        CompanyTalk talk = (CompanyTalk) o;
                        if (!TextUtils.isEmpty(talk.CompanyId)) {
                            EmployeesListActivity.start(MarketDynamicActivity.this.mContext, talk.CompanyId, 0);
                        } else {
                            FriendValidationActivity.start(MarketDynamicActivity.this, requestFriendValidation,
                                    talk.SenderId, position);
                        }
                    }
                }
            });
        } else adapter.setItems(talks);
    }

    /**
     * Fetches one page with buildQuery and updates talks and the paging state on mHandler's
     * callback.
     */
    public void loadTalks(final boolean isFirst, int nextPageIndex) {
        ApiRequests.getMarketTalks(buildQuery(isFirst, nextPageIndex), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // On the HttpResult callback, the list keeps its items, and loading only stops,
                // without notifying the adapter.
                if (adapter == null) {
                    setupAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
            }

            @Override
            public void onResult(Object object) {
                List<CompanyTalk> result = (List<CompanyTalk>) object;
                // A non-empty page either replaces the list (first load, pageIndex reset to 0) or
                // is appended (load-more, pageIndex + 1).
                if (result != null && !result.isEmpty()) {
                    if (isFirst) {
                        pageIndex = 0;
                        talks = result;
                    } else {
                        talks.addAll(result);
                        pageIndex += 1;
                    }
                    setupAdapter();
                    RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
                    // A short page means there is nothing further. For example, 7 items against
                    // pageSize 10 turns load-more off.
                    if (result.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    }
                } else {
                    // An empty or null page turns load-more off. The adapter is created first if
                    // needed, so the RefreshUtils call has one.
                    if (adapter == null) {
                        setupAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
                    // An empty first page, for example after a filter change, clears the old items
                    // so the list shows nothing.
                    if (isFirst) {
                        talks.clear();
                        setupAdapter();
                    }
                }
            }
        }));
    }

    /**
     * The names list is rebuilt on each successful load: the "all" entry, then the server
     * names, in the same order as categories. onClick calls this only while categoryNames is
     * empty.
     */
    public void loadCategories() {
        ApiRequests.getMarketTalkCategories("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                List<CompanyTalkCategoryV1_1Dto> loadedCategories = (List<CompanyTalkCategoryV1_1Dto>) object;
                // A null or empty reply leaves both lists untouched. categoryNames then stays
                // empty, and the next click on the category filter requests it again.
                if (loadedCategories != null && !loadedCategories.isEmpty()) {
                    categories = loadedCategories;
                    categoryNames.clear();
                    categoryNames.add("全部");
                    for (CompanyTalkCategoryV1_1Dto cate : loadedCategories) {
                        categoryNames.add(cate.Name);
                    }
                    // Replaces the popup items with the fresh list. onClick has already set them
                    // to the still-empty list right after starting this request.
                    filterPopup.setItems(categoryNames);
                }
            }
        }));
    }

    /**
     * Same pattern as loadCategories, for the supply-type filter: the "all" entry first, then the
     * server names in the order of types.
     */
    public void loadTypes() {
        ApiRequests.getMarketTalkTypes("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                List<CompanyTalkTypeV1_1Dto> loadedTypes = (List<CompanyTalkTypeV1_1Dto>) object;
                if (loadedTypes != null && !loadedTypes.isEmpty()) {
                    types = loadedTypes;
                    typeNames.clear();
                    typeNames.add("全部");
                    for (CompanyTalkTypeV1_1Dto cate : loadedTypes) {
                        typeNames.add(cate.Name);
                    }
                    filterPopup.setItems(typeNames);
                }
            }
        }));
    }

    /**
     * Same pattern for tags. An empty reply keeps tagNames empty, so the next click on the tag
     * filter retries.
     */
    public void loadTags() {
        ApiRequests.getMarketTalkTags("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                List<CompanyTalkTagV1_1Dto> loadedTags = (List<CompanyTalkTagV1_1Dto>) object;
                if (loadedTags != null && !loadedTags.isEmpty()) {
                    tags = loadedTags;
                    tagNames.clear();
                    tagNames.add("全部");
                    for (CompanyTalkTagV1_1Dto cate : loadedTags) {
                        tagNames.add(cate.Name);
                    }
                    filterPopup.setItems(tagNames);
                }
            }
        }));
    }

    /**
     * Same pattern for roles, whose Ids become the Role query value.
     */
    public void loadRoles() {
        ApiRequests.getMarketTalkRoles("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                List<CompanyTalkRoles> rolesList = (List<CompanyTalkRoles>) object;
                if (rolesList != null && !rolesList.isEmpty()) {
                    roles = rolesList;
                    roleNames.clear();
                    roleNames.add("全部");
                    for (CompanyTalkRoles role : rolesList) {
                        roleNames.add(role.Name);
                    }
                    filterPopup.setItems(roleNames);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestPublish:
                    loadTalks(true, 0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_market_roles:
                currentFilter = "ROLES";
                filterPopup.showAsDropDown(v);
                if (roleNames == null || roleNames.isEmpty())
                    loadRoles();
                filterPopup.setItems(roleNames);

                break;
            case R.id.view_market_category:
                currentFilter = "CATEGORY";

                filterPopup.showAsDropDown(v);
                if (categoryNames == null || categoryNames.isEmpty())
                    loadCategories();
                filterPopup.setItems(categoryNames);
                break;
            case R.id.view_market_type:
                filterPopup.showAsDropDown(v);
                currentFilter = "TYPE";
                if (typeNames == null || typeNames.isEmpty())
                    loadTypes();
                filterPopup.setItems(typeNames);
                break;
            case R.id.view_market_location:
                currentFilter = "LOCATION";
                filterPopup.showAsDropDown(v);
                // Unlike the server lists, provinces are read from AreaManager again on every
                // click.
                locations = regionService.loadAreas();
                // rebuild the list so repeated clicks do not duplicate provinces
                locationNames.clear();
                locationNames.add("全部");
                for (CodeValue v1 : locations) {
                    locationNames.add(v1.name);
                }
                filterPopup.setItems(locationNames);
                break;
            case R.id.view_market_tag:
                currentFilter = "TAG";
                filterPopup.showAsDropDown(v);
                if (tagNames == null || tagNames.isEmpty())
                    loadTags();
                filterPopup.setItems(tagNames);
                break;
            default:
                break;
        }
    }
}
