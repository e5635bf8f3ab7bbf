/*
 * Shows a paged list of market talks for one person or one company, split into supply and demand
 * tabs under a profile header. Callers launch it through start, which packs the view type,
 * company, employee and id into extras; readIntent copies them into fields that buildUrl and
 * bindHeader read. loadTalks fetches a page, merges it into talks, re-splits that list into
 * supplyTalks and demandTalks by talk type id, and passes the list for currentTab to showTalks.
 * showTalks builds the adapter and header on its first call and only swaps items afterwards.
 * Pull-to-refresh, a successful publish and a delete all reload page 0, while scrolling to the end
 * asks for pageIndex + 1.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.MarketDynamicEnum;
import cc.evtetia.bizim.model.BaseTalk;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyTalkTypeV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;
import cc.evtetia.bizim.model.TalkImage;

import com.custom.bean.MyImages;
import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ConfirmDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.AppointMarketAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.FiltrateItemHolder;

import java.util.ArrayList;
import java.util.List;

public class AppointMarketDynamicActivity extends UIActivity {
    private MyRecyclerView recyclerView;

    private AppointMarketAdapter adapter;
    /**
     * Every talk loaded so far across pages. A refresh replaces it, a load-more appends to it, and
     * the two tab lists are rebuilt from it after each non-empty response.
     */
    private List<CompanyTalk> talks = new ArrayList<>();
    /**
     * Supply-tab subset of talks. It is cleared and refilled after each non-empty response, and
     * cleared when a refresh returns nothing.
     */
    private List<CompanyTalk> supplyTalks = new ArrayList<>();
    private List<CompanyTalk> demandTalks = new ArrayList<>();

    /**
     * Request code for PublishMarketActivity. It is a constant, so it can serve as the case label
     * in onActivityResult.
     */
    private final int publishRequestCode = 100;
    /**
     * Index of the last page merged into talks. A refresh sets it to 0 and only a non-empty
     * load-more raises it, so an empty or failed load-more asks for the same next page again.
     */
    private int pageIndex = 0;
    /**
     * Used as Take and as the Skip multiplier, and a response shorter than this ends paging.
     */
    private final int pageSize = 10;

    private Intent intent;

    private MarketDynamicEnum marketDynamicType;
    private EmployeeDto employee;
    private CompanyV1_1Dto company;
    private String companyId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isAdmin;


    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_market_dynamic);

        asyncImageLoader = ImageManager.createLoader(mContext);
        // Read once here and used only to decide whether the publish action is allowed.
        isAdmin = UserSession.isCompanyAdmin();

        intent = getIntent();
        readIntent(intent);
        initViews();
        // The first fetch is a refresh of page 0. initViews has already created the adapter, so
        // the response handlers have an adapter to update.
        loadTalks(true, 0);
    }

    private void initViews() {
        FcTitleTopBar fcTitleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        fcTitleTopBar.setRightTxtTitle("发布", "市场动态");
        fcTitleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objs) {
                finish();
            }
        });

        fcTitleTopBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... objs) {
                // Admins, enterprise users and personal users all open the same publish screen for
                // a result. Any other session only gets a toast.
                if (isAdmin) {
                    startActivityForResult(new Intent(mContext, PublishMarketActivity.class), publishRequestCode);
                } else if (UserSession.isEnterpriseUser()) {
                    Intent intent = new Intent(mContext, PublishMarketActivity.class);
                    startActivityForResult(intent, publishRequestCode);
                } else if (UserSession.isPersonal()) {
                    Intent intent = new Intent(mContext, PublishMarketActivity.class);
                    startActivityForResult(intent, publishRequestCode);
                } else {
                    ToastUtils.showToast(mContext, "您当前没有权限发布市场动态");
                }

            }
        });


        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last merged one. With pageIndex 1 and a page size of
                // 10, the request uses Skip=20.
                loadTalks(false, pageIndex + 1);
            }
        });


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTalks(true, 0);
            }
        });

        // Shows the still-empty supply list so that the header and adapter exist before the first
        // response arrives.
        showTalks(supplyTalks);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent and its extras, then rebinds the header for them. The loaded talks
        // stay until the next load, and buildUrl picks up the new type and id on that load.
        this.intent = intent;
        readIntent(intent);
        bindHeader(headerHolder);
        recyclerView.scrollToPosition(0);
    }

    /**
     * mId becomes companyId, the CompanyId filter for the company view types. The enum is stored
     * by its code, and the employee and company are read back with getSerializableExtra.
     */
    public static void start(Context context, String mId, MarketDynamicEnum marketDynamicTypeValue, EmployeeDto employeeValue, CompanyV1_1Dto companyValue) {
        Intent intent = new Intent(context, AppointMarketDynamicActivity.class);
        intent.putExtra("MarketDynamicEnum_code_extra", marketDynamicTypeValue.getCode());
        intent.putExtra("Company_extra", companyValue);
        intent.putExtra("employee_code_extra", employeeValue);
        intent.putExtra("mId_extra", mId);
        context.startActivity(intent);
    }

    private void readIntent(Intent intent) {
        // Falls back to PERSONAL_SELF when the code extra is missing.
        this.marketDynamicType = MarketDynamicEnum.valueOf(intent.getIntExtra("MarketDynamicEnum_code_extra", MarketDynamicEnum.PERSONAL_SELF.getCode()));
        this.employee = (EmployeeDto) intent.getSerializableExtra("employee_code_extra");
        this.company = (CompanyV1_1Dto) intent.getSerializableExtra("Company_extra");
        this.companyId = intent.getStringExtra("mId_extra");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the list, so a cancelled publish leaves it as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case publishRequestCode:
                    loadTalks(true, 0);
                    break;
            }
        }

    }

    /**
     * Created once in showTalks and rebound by onNewIntent.
     */
    private FiltrateItemHolder headerHolder;

    private void bindHeader(final FiltrateItemHolder holder) {

        holder.item1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is recorded so that later loads show the same tab again. The selected
                // label turns blue and the other turns grey.
                currentTab = "Supply";
                showTalks(supplyTalks);
                holder.item1Text.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                holder.item2Text.setTextColor(mContext.getResources().getColor(R.color.text_black_666));
            }
        });
        holder.item2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.item1Text.setTextColor(mContext.getResources().getColor(R.color.text_black_666));
                holder.item2Text.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                currentTab = "Demand";
                showTalks(demandTalks);
            }
        });


        // PERSONAL_SELF fills the member profile, while the two other listed types fill the
        // company profile from the company extra. Any other enum value leaves the profile part
        // unbound.
        switch (marketDynamicType) {
            case PERSONAL_SELF:
                bindPersonalHeader(holder);
                break;
            case PERSONAL_SELF_PASS:
                bindCompanyHeader(holder, company);
                break;
            case PERSONAL_OTHER:
                bindCompanyHeader(holder, company);
                break;
        }

    }

    private void bindCompanyHeader(FiltrateItemHolder holder, CompanyV1_1Dto company) {
        // With no company the header keeps its layout defaults.
        if (company == null)
            return;
        holder.nameText.setText(company.BrandName);
        holder.filtrateView.setVisibility(View.VISIBLE);
        asyncImageLoader.display(holder.headerImg, company.LogoUrl, asyncImageLoader, mContext);
        asyncImageLoader.display(holder.backgroundImg, company.VisualizationImgUrl, asyncImageLoader, mContext,
                ScreenUtil.screenWidth, ScreenUtil.dip2px(200));


        // The introduction text is the names of categories whose TypeId matches one of the two
        // listed ids, each followed by "-", and then the resident province. For example, matching
        // categories Food and Retail give "Food-Retail-" plus the province.
        List<CompanyCategory> categories = company.Categories;
        StringBuffer stringBuffer = new StringBuffer();
        if (categories != null && !categories.isEmpty()) {
            for (CompanyCategory category : categories) {
                // only these two category types are listed in the header
                switch (category.TypeId) {
                    case "07154e16-de57-e611-b281-a00b61b73b60":
                    case "4d2d281e-de57-e611-b281-a00b61b73b60":
                        stringBuffer.append(category.Name + "-");
                        break;
                }
            }
        }

        // A non-empty Id with VerifyStatus 1 shows the business icon when NotAllPass is set and
        // the enterprise icon otherwise. Any other status shows the gray business icon, and an
        // empty Id shows the personage icon.
        if (!TextUtils.isEmpty(company.Id)) {
            if (company != null) {
                if (company.VerifyStatus == 1) {
                    if (company.NotAllPass) {
                        holder.iconImg.setImageResource(R.mipmap.icon_business);
                    } else {
                        holder.iconImg.setImageResource(R.mipmap.icon_enterprise);
                    }
                } else {
                    holder.iconImg.setImageResource(R.mipmap.icon_gray_business);
                }
            } else {
                holder.iconImg.setImageResource(R.mipmap.icon_personage);
            }
        } else {
            holder.iconImg.setImageResource(R.mipmap.icon_personage);
        }


        StringBuffer s = stringBuffer.append(company.ResidentProvince);

        holder.introduceText.setText(s.toString());
    }


    /**
     * The first call inflates the header without attaching it, binds it, creates the adapter over
     * the given list, registers the delete and image actions, and attaches the adapter. Later
     * calls only pass the new list to setItems.
     */
    private void showTalks(List talks) {
        if (adapter == null) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_appoint_dynamic, recyclerView, false);
            headerHolder = new FiltrateItemHolder(headerView);
            bindHeader(headerHolder);
            adapter = new AppointMarketAdapter(talks);
            adapter.setHeaderHolder(headerHolder);
            adapter.setOnTalkActionListener(new AppointMarketAdapter.OnTalkActionListener() {
                @Override
                public void onDeleteClick(final Object item, int position) {
                    // A delete asks for confirmation first, and the talk's Id is sent only after
                    // the user confirms.
                    ConfirmDialog dialog = new ConfirmDialog(mContext);
                    dialog.setMessage("您确定删除该条市场动态吗？");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CompanyTalk talk = ((CompanyTalk) item);
                            deleteTalk(talk.Id);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onImageClick(Object item, int position, int index) {
                    // Builds the full-screen viewer list, with each image sized to the screen. Any
                    // "?imageView2" suffix is cut from the path, so "a.jpg?imageView2/1" becomes
                    // "a.jpg"; the cut path is written back into the TalkImage. The viewer opens
                    // at the tapped index.
                    BaseTalk companyTalk = (BaseTalk) item;
                    List<TalkImage> images = companyTalk.Images;
                    MyImages myImages = new MyImages();
                    myImages.images = new ArrayList<>();
                    for (TalkImage image : images) {
                        MyImages.MyImage myImage = myImages.new MyImage();
                        myImage.height = ScreenUtil.screenHeight;
                        myImage.width = ScreenUtil.screenWidth;
                        int index1 = image.OriginalPath.indexOf("?imageView2");
                        if (index1 != -1) {
                            image.OriginalPath = image.OriginalPath.substring(0, index1);
                        }
                        myImage.url = image.OriginalPath;
                        myImages.images.add(myImage);
                    }
                    UIPreImageActivity.start(mContext, myImages, index);
                }
            });

            recyclerView.setAdapter(adapter);
        } else
            adapter.setItems(talks);
    }

    /**
     * Either "Supply" or "Demand". It is read after each successful load to choose which list to
     * show.
     */
    private String currentTab = "Supply";

    /**
     * Builds the query string: the expanded fields, then paging, then a filter for the view type.
     * A refresh always gives Skip=0&Take=10, and a load-more for page 3 gives Skip=30&Take=10.
     */
    private String buildUrl(boolean isRefresh, int pageIndex) {
        String parame = "?fields=Company.Categories,Company.User,Images,Sender.User,Rels,Tags,Type";

        StringBuffer url = new StringBuffer(parame);
        if (isRefresh)
            url.append("&Skip=0&Take=" + pageSize);
        else
            url.append("&Skip=" + (pageIndex * pageSize) + "&Take=" + pageSize);

        switch (marketDynamicType) {
            case PERSONAL_SELF:
                // When the employee is the current user, both meId and SenderId are the session
                // user id. Otherwise only SenderId is set, to the employee's Id.
                if (employee != null) {
                    if (employee.Id.equals(UserSession.getUserId())) {
                        url.append("&meId=" + UserSession.getUserId()).append("&SenderId=" + UserSession.getUserId());
                    } else {
                        url.append("&SenderId=" + employee.Id);
                    }
                }
                // Each request built for the personal type sets the tab to Demand, so its response
                // shows the demand list.
                currentTab = "Demand";
                break;
            case PERSONAL_SELF_PASS:
                // Company types filter by CompanyId only when an id was passed in.
                if (!TextUtils.isEmpty(companyId))
                    url.append("&CompanyId=" + companyId);
                break;
            case PERSONAL_OTHER:
                if (!TextUtils.isEmpty(companyId))
                    url.append("&CompanyId=" + companyId);
                break;

        }

        return url.toString();
    }

    /**
     * Hides the tab filter and fills the header from employee.User. The province is shown when
     * present, otherwise the city. When the employee or its User is null, nothing is filled.
     */
    private void bindPersonalHeader(FiltrateItemHolder holder) {
        holder.filtrateView.setVisibility(View.GONE);
        if (employee != null) {
            MemberV1_1Dto memberV1_1Dto = employee.User;
            if (memberV1_1Dto != null) {
                holder.iconImg.setImageResource(R.mipmap.icon_personage);
                holder.nameText.setText(memberV1_1Dto.RealName);
                if (memberV1_1Dto != null) {
                    asyncImageLoader.display(holder.headerImg, memberV1_1Dto.PortraitUrl, asyncImageLoader, mContext);
                    asyncImageLoader.display(holder.backgroundImg, memberV1_1Dto.VisualizationImgUrl, asyncImageLoader, mContext,
                            ScreenUtil.screenWidth, ScreenUtil.dip2px(200));
                }

                if (memberV1_1Dto != null) {
                    if (!TextUtils.isEmpty(memberV1_1Dto.ResidentProvince)) {
                        holder.introduceText.setText(memberV1_1Dto.ResidentProvince);
                    } else {
                        holder.introduceText.setText(memberV1_1Dto.ResidentCity);
                    }
                }
            }
        }
    }

    public void deleteTalk(String id) {
        // A loading dialog covers the delete. A successful result dismisses it, shows a toast and
        // reloads page 0.
        LoadingDialog.showWithMessage(mContext, false, "删除中...");
        ApiRequests.deleteMarketTalk(id, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "删除成功");
                loadTalks(true, 0);
            }
        }));
    }


    public void loadTalks(final boolean isRefresh, final int page) {
        // Responses arrive through mHandler, so both overloads update views from there.
        ApiRequests.getMarketTalks(buildUrl(isRefresh, page), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // Makes sure the adapter exists, then ends the loading state through RefreshUtils.
                // The lists are left untouched.
                if (adapter == null) {
                    showTalks(talks);
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefreshLayout, adapter);
            }

            @Override
            public void onResult(Object data) {
                List<CompanyTalk> returnValue = (List<CompanyTalk>) data;


                if (returnValue != null && !returnValue.isEmpty()) {
                    // A refresh replaces talks and resets pageIndex, while a load-more appends and
                    // advances it. After a refresh and three load-mores of full pages, pageIndex
                    // is 3 and talks holds 40 items.
                    if (isRefresh) {
                        pageIndex = 0;
                        talks = returnValue;
                    } else {
                        talks.addAll(returnValue);
                        pageIndex += 1;
                    }
                    // The tabs are rebuilt from all of talks. Talks with a null Type, or a type id
                    // matching neither case, stay in talks but appear in neither tab.
                    supplyTalks.clear();
                    demandTalks.clear();
                    for (CompanyTalk talk : talks) {
                        CompanyTalkTypeV1_1Dto type = talk.Type;
                        if (type != null) {
                            switch (type.Id) {
                                // supply talk type
                                case "b49a25a6-e0a0-e611-9844-d625d73ad159":
                                    supplyTalks.add(talk);
                                    break;
                                // demand talk type
                                case "b69a25a6-e0a0-e611-9844-d625d73ad159":
                                    demandTalks.add(talk);
                                    break;
                            }
                        }
                    }

                    // An empty currentTab falls back to the supply list.
                    if(!TextUtils.isEmpty(currentTab)) {
                        if (currentTab.equals("Supply")) {
                            showTalks(supplyTalks);
                        } else if (currentTab.equals("Demand")) {
                            showTalks(demandTalks);
                        }
                    }else{
                        showTalks(supplyTalks);
                    }
                    RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefreshLayout, adapter);
                    // A short page is treated as the last one. For example, 7 items against a page
                    // size of 10 disables load-more.
                    if (returnValue.size() < pageSize) {
                        RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefreshLayout, adapter);
                    }
                } else {
                    // A null or empty response disables load-more. On a refresh it also clears all
                    // three lists and shows the emptied talks list.
                    if (adapter == null) {
                        showTalks(talks);
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefreshLayout, adapter);
                    if (isRefresh) {
                        talks.clear();
                        supplyTalks.clear();
                        demandTalks.clear();
                        showTalks(talks);
                    }
                }
            }
        }));
    }
}
