/*
 * Shows one employee's profile. The employee comes in as a serialized intent extra and is bound
 * into a header view plus phone, location, group and company rows. It is then fetched again from
 * the server so the bottom button can read "添加好友" or "发消息". A boolean extra turns on market mode,
 * which picks one of two horizontal image strips and the talk endpoint that fills it; either strip
 * shows at most three images and opens a dynamics screen when tapped. A group change goes to a
 * picker screen and returns through onActivityResult with request code 9, and a broadcast receiver
 * held from onCreate to onDestroy closes the screen on request.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DynamicEnum;
import cc.evtetia.bizim.enums.MarketDynamicEnum;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalk;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.TalkImage;
import cc.evtetia.bizim.receiver.ColseActivityReceiver;

import com.custom.utils.AppUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.demo.session.SessionHelper;
import com.ui.Callback;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.FriendActions;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.HorizontalImageAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect3;
import com.ui.widget.MineInfoView;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends UIActivity {
    /**
     * Set from the intent extra in onICreate, then replaced by the server copy in loadEmployee.
     * initViews and the click handlers read its fields with no null check.
     */
    private EmployeeDto employee;

    private MineInfoView mineInfoView;
    private ItemEditSelect3 addressItem, groupItem, phoneItem;
    private View websiteView, chatView;

    /**
     * accountId feeds the chat session and the personal image query, friendId comes from
     * FriendOfUs and is sent when the friend is moved to another group, and companyId is passed on
     * when the enterprise page is opened.
     */
    private String accountId, friendId, companyId;

    private Friend friend;

    private ColseActivityReceiver closeReceiver;

    /**
     * True only when the shown employee's Id equals the session's employee id. It turns both the
     * title-bar right button and the bottom button into share actions.
     */
    private boolean isSelf;

    /**
     * Passed to the group picker. onActivityResult matches the literal 9, not this field, so both
     * must change together.
     */
    private final int requestCode = 9;

    // 初始党员动态和企业动态的相关变量
    private boolean marketMode;// 是否企业动态

    /**
     * Shows the group row when RelationshipOfUs is 2 or the employee's company equals the session
     * company. It is called once, at the end of onICreate, with the intent copy, so the later
     * server refresh does not change it.
     */
    private void updateGroupItemVisibility() {
        if ((employee.RelationshipOfUs == 2)
                || UserSession.getCompanyId().equals(employee.CompanyId)) {
            groupItem.setVisibility(View.VISIBLE);
        } else {
            groupItem.setVisibility(View.GONE);
        }
    }

    public static void startChat(Context context, EmployeeDto employee) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("employee_extra", employee);

        context.startActivity(intent);
    }

    /**
     * Same as startChat but also sets the market-mode flag; startChat leaves it absent, which
     * onICreate reads as false.
     */
    public static void startChatWithMode(Context context, EmployeeDto employee, boolean marketMode) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("employee_extra", employee);
        intent.putExtra("isMarketDynamic", marketMode);

        context.startActivity(intent);

    }

    /**
     * Fills the rows made by initViews, so it must run after initViews. A null employee leaves
     * every row as initViews set it and loads no images.
     */
    private void bindEmployee(EmployeeDto employee) {
        if (employee != null) {
            accountId = employee.AccId;
            friend = employee.FriendOfUs;
            if (friend != null) {
                friendId = employee.FriendOfUs.Id;

                if (friend.Group != null) {
                    groupItem.setContentText(friend.Group.Name);
                }

                // Runs after the group-name step, so an empty GroupId overrides any group name
                // with "未分组".
                if (TextUtils.isEmpty(friend.GroupId)) {
                    groupItem.setContentText("未分组");
                }
            }

            companyId = employee.CompanyId;

            mineInfoView.bindEmployee(employee);

            phoneItem.setContentText(employee.PhoneNumber);
            if (employee.Company != null) {
                addressItem.setContentText(AvatarLoader.formatArea(employee.Company.ResidentProvince, employee.Company.ResidentCity, employee.Company.ResidentArea));
            } else {
                addressItem.setContentText("");
            }

            if (employee.Company != null) {
                websiteView.setVisibility(View.VISIBLE);
                // The tag holds the URL, but the website click handler reads
                // employee.Company.WebsiteUrl directly.
                websiteView.setTag(employee.Company.WebsiteUrl);
            } else {
                websiteView.setVisibility(View.GONE);
            }

            // Both strips get horizontal layouts and click routing whatever the mode; only the
            // matching loader below fills one, and initViews hides the other strip's section.
            MyRecyclerView dynamicRecyclerView = (MyRecyclerView) findViewById(R.id.recycler_horizontal);
            final LinearLayoutManager dynamicRecyclerViewManager = new LinearLayoutManager(this);
            dynamicRecyclerViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dynamicRecyclerView.setLayoutManager(dynamicRecyclerViewManager);
            dynamicRecyclerView.setOnClickListener(this);

            MyRecyclerView marketDynamicRecyclerView = (MyRecyclerView) findViewById(R.id.market_recycler_horizontal);
            final LinearLayoutManager marketDynamicRecyclerViewManager = new LinearLayoutManager(this);
            marketDynamicRecyclerViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            marketDynamicRecyclerView.setLayoutManager(marketDynamicRecyclerViewManager);
            marketDynamicRecyclerView.setOnClickListener(this);

            // 获取企业动态图片
            if (marketMode) {
                loadEmployeeTalks(marketDynamicRecyclerView);
            } else {
                loadEmployeeImages(dynamicRecyclerView);
            }
        }
    }

    /**
     * Asks the market-talk endpoint for the first three talks with SenderId set to employee.Id.
     * The personal image query uses accountId instead.
     */
    private void loadEmployeeTalks(final MyRecyclerView recyclerView) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer
                .append("?fields=Company.Categories,Company.User,Images,Sender.User,Rels,Tags,Type&Skip=0&Take=3&SenderId=")
                .append(employee.Id);
        ApiRequests.getMarketTalks(urlBuffer.toString(), new ResultDispatcher(
                mHandler, new ResultDispatcher.ResultListener() {

            // Left empty, so a failed request leaves the strip as the layout defines it.
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyTalk> talks = (List<CompanyTalk>) obj;
                if ((talks == null) || (talks.isEmpty())) {
                    // INVISIBLE rather than GONE keeps the strip's space in the layout.
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    showCompanyImages(recyclerView, talks);
                }
            }
        }));
    }

    /**
     * Reads employee.Company and employee.CompanyId, so employee must be set before this runs. It
     * creates the row views that bindEmployee and the click handlers use later.
     */
    private void initViews() {
        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        titleBar.setRightTxtTitle("设置", "详细资料");
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... param) {
                ChatDetailActivity.this.finish();
            }

        });

        titleBar.setOnRightClick(new Callback() {

            @Override
            public void callback(Object... param) {
                // isSelf is set in onICreate by comparing this employee with the session.
                if (isSelf) {// 自己
                    ApiHelper2.openShare(mContext);
                } else {// 其他人
                    // 跳转更多页面
                    Intent intent = new Intent(ChatDetailActivity.this, ChatMoreActivity.class);
                    intent.putExtra("userId", accountId);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("employee", employee);
                    startActivity(intent);
                }
            }
        });

        mineInfoView = (MineInfoView) findViewById(R.id.viewMineInfo);
        mineInfoView.setImgStatusVisiable(true);
        mineInfoView.setDelegate(new MineInfoView.MineInfoViewDelegate() {
            @Override
            public void onInfoClick() {
            }

            @Override
            public void onPortraitClick(String url) {
                AvatarLoader.showImage(mContext, url);
            }
        });

        View companyView = findViewById(R.id.view_mine_company);
        TextView contentText = (TextView) companyView.findViewById(R.id.tv_content);
        // Picks one of three labels. No company in market mode shows "所属公司" with a "暂未创建企业" note.
        // No company otherwise shows "他的市场动态". Having a company shows "所属公司". onClick uses the
        // same two tests to choose its target.
        if (employee.Company == null) {
            if (marketMode) {
                // 显示所属公司，提醒此党员创建公司
                ((TextView) companyView.findViewById(R.id.tv_name)).setText("所属公司");
                ((ImageView) companyView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_gongsi);
                contentText.setText("暂未创建企业");
                contentText.setVisibility(View.VISIBLE);
            } else {
                // 党员动态
                ((TextView) companyView.findViewById(R.id.tv_name)).setText("他的市场动态");
                ((ImageView) companyView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_gongsidt);
            }
        } else {
            // 显示所属公司
            ((TextView) companyView.findViewById(R.id.tv_name)).setText("所属公司");
            ((ImageView) companyView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_gongsi);
        }
        companyView.setOnClickListener(this);

        phoneItem = (ItemEditSelect3) findViewById(R.id.view_phone);
        phoneItem.setLabText("手机");
        phoneItem.setContentText("");
        phoneItem.setImgMoreVisible(false);
        phoneItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {

            @Override
            public void onClick() {
                // Dials whatever the phone row displays, which bindEmployee sets from
                // employee.PhoneNumber.
                AppUtils.dialPhone(mContext, phoneItem.getContentText());
            }
        });

        addressItem = (ItemEditSelect3) findViewById(R.id.view_address);
        addressItem.setLabText("所在地");
        addressItem.setContentText("");
        addressItem.setImgMoreVisible(false);

        groupItem = (ItemEditSelect3) findViewById(R.id.view_group);
        groupItem.setLabText("分组");
        groupItem.setContentText("");

        // Colleagues in the session's company are labelled "同事" here. bindEmployee may overwrite
        // this afterwards with the friend's group name or "未分组".
        if (!TextUtils.isEmpty(employee.CompanyId) && UserSession.getCompanyId().equals(employee.CompanyId)) {
            groupItem.setContentText("同事");
        }

        groupItem.setImgMoreVisible(false);
        groupItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                // Opens the group picker only for people outside the session's company, which
                // matches the onActivityResult rule that a friend can't be moved into the
                // colleague group.
                if (TextUtils.isEmpty(employee.CompanyId) || !UserSession.getCompanyId().equals(employee.CompanyId)) {
                    GroupValidateActivity.start(ChatDetailActivity.this, requestCode);
                }
            }
        });

        websiteView = findViewById(R.id.tv_website);
        websiteView.setOnClickListener(this);

        chatView = findViewById(R.id.tv_chat);
        chatView.setOnClickListener(this);

        // 初始化显示党员动态还是企业动态
        View viewDynamic = findViewById(R.id.view_dynamic);
        viewDynamic.setOnClickListener(this);
        View viewMarketDynamic = findViewById(R.id.view_market_dynamic);
        viewMarketDynamic.setOnClickListener(this);

        // Only one dynamics section is visible at a time, which matches the single loader
        // bindEmployee calls for the mode.
        if (marketMode) {
            // 企业动态
            viewMarketDynamic.setVisibility(View.VISIBLE);
            viewDynamic.setVisibility(View.GONE);

        } else {
            // 党员动态
            viewMarketDynamic.setVisibility(View.GONE);
            viewDynamic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for up to three personal talks that have at least one image, keyed by accountId.
     */
    private void loadEmployeeImages(final MyRecyclerView recyclerView) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer
                .append("?fields=Images&Skip=0&Take=3&minImgCount=1&SenderId=")
                .append(accountId);
        ApiRequests.getEmployeeTalks(urlBuffer.toString(), new ResultDispatcher(
            mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<EmployeeTalk> talks = (List<EmployeeTalk>) obj;
                if ((talks == null) || (talks.isEmpty())) {
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    showEmployeeImages(recyclerView, talks);
                }
            }
        }));
    }

    /**
     * Flattens every talk's images into one path list and keeps the first three. For example,
     * talks with 2, 0 and 4 images give 6 paths, and the strip shows the two from the first talk
     * plus the first of the third.
     */
    private void showEmployeeImages(MyRecyclerView recyclerView, List<EmployeeTalk> talks) {
        final List<Object> imagePaths = new ArrayList<Object>();

        for (EmployeeTalk every : talks) {
            List<TalkImage> imgs = every.Images;
            if ((imgs != null) && (!imgs.isEmpty())) {
                for (TalkImage img : imgs) {
                    imagePaths.add(img.OriginalPath);
                }
            }
        }

        // A list shorter than three is kept whole, so one image gives subList(0, 1).
        int size = imagePaths.size();

        // 获取三张图片
        if (size >= 3) {
            size = 3;
        }
        // 设置传过去
        HorizontalImageAdapter adapter = new HorizontalImageAdapter(imagePaths.subList(0, size));
        adapter.setListener(new HorizontalImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                openDynamics();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Treats the employee as a colleague only when both company ids are non-empty and equal. Other
     * checks in this class skip the empty test on the session side.
     */
    private void openDynamics() {
        if (!TextUtils.isEmpty(employee.CompanyId)
            && !TextUtils.isEmpty(UserSession.getCompanyId())
            && employee.CompanyId.equals(UserSession.getCompanyId())) {
            // 同事
            DynamicsActivity.startWithEmployee(mContext, employee, accountId, DynamicEnum.PERSONAL_COLLEAGUE);
        } else {
            DynamicsActivity.startWithEmployee(mContext, employee, accountId, DynamicEnum.PERSONAL_SOMEONE);
        }
    }

    /**
     * Uses the same three-image rule as showEmployeeImages, but a tap opens the market dynamics
     * screen for the employee.
     */
    public void showCompanyImages(MyRecyclerView recyclerView, List<CompanyTalk> talks) {
        final List<Object> imagePaths = new ArrayList<Object>();

        for (CompanyTalk every : talks) {
            List<TalkImage> imgs = every.Images;
            if ((imgs != null) && (!imgs.isEmpty())) {
                for (TalkImage img : imgs) {
                    imagePaths.add(img.OriginalPath);
                }
            }
        }

        int size = imagePaths.size();

        // 获取三张图片
        if (size >= 3) {
            size = 3;
        }
        // 设置传过去
        HorizontalImageAdapter adapter = new HorizontalImageAdapter(imagePaths.subList(0, size));
        adapter.setListener(new HorizontalImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                // 跳转公司动态
                AppointMarketDynamicActivity.start(mContext, "", MarketDynamicEnum.PERSONAL_SELF, employee, null);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the request as employeeId followed by the field list and meId. For example, an id
     * "e1" with user "u1" gives "e1?fields=RelationshipOfUs,Company,User,FriendOfUs&meId=u1". An
     * empty id sends nothing and leaves the chat button as the layout sets it.
     */
    public void loadEmployee(String employeeId) {
        if (!TextUtils.isEmpty(employeeId)) {
            StringBuffer sb = new StringBuffer(employeeId);
            sb.append("?fields=RelationshipOfUs,Company,User,FriendOfUs");
            sb.append("&meId=" + UserSession.getUserId());
            ApiRequests.getEmployee(sb.toString(), new ResultDispatcher(mHandler,
                    new ResultDispatcher.ResultListener() {

                        @Override
                        public void onResult(HttpResult httpResult) {
                        }

                        @Override
                        public void onResult(Object models) {
                            EmployeeDto employeeDto = ((EmployeeDto) models);

                            // Replaces the intent copy, so later clicks see the server data. The
                            // rows filled by bindEmployee are not redrawn and keep the intent
                            // values.
                            employee = employeeDto;

                            // The chat button's label is decided only here, after the server
                            // answers. Its click handler in onClick uses the same
                            // relationship-or-colleague test to choose between chatting and
                            // sending a friend request.
                            chatView.setVisibility(View.VISIBLE);

                            // 不是好友时，应该显示“添加好友”
                            if (((employee.RelationshipOfUs != 2)
                                    && (!UserSession.getCompanyId().equals(employee.CompanyId)))) {
                                ((TextView) chatView).setText("添加好友");
                            } else {
                                ((TextView) chatView).setText("发消息");
                            }
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // The picker returns the chosen FriendGroup under "group_extra". A missing
                    // group ends the handling without a request.
                    FriendGroup group = (FriendGroup) data.getSerializableExtra("group_extra");
                    if (group != null) {
                        // 请求服务器
                        if (!TextUtils.isEmpty(group.Id)) {
                            // 同事分组
                            if (group.Id.equals("00000000-0000-0000-0000-000000000001")) {
                                // Returns before any request or label change, so the row keeps its
                                // old text.
                                com.custom.utils.ToastUtils.showToastWithAppContext("不能移动好友到同事分组！");
                                return;
                            }

                            // Sends the move with the current friendId. The label below is set at
                            // once, without waiting for the server's reply.
                            ApiHelper2.removeItem(mHandler, friendId, group.Id, this);

                        } else {
                            // 未分组
                            ApiHelper2.removeItem(mHandler, friendId, "", this);
                        }

                        // An empty id shows "未分组"; any other id shows the group's name.
                        if (group.Id.equals("")) {
                            groupItem.setContentText("未分组");
                        } else {
                            // 设置文本
                            groupItem.setContentText(group.Name);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With a company, the row opens the enterprise page by companyId. Without one, it
            // opens the market dynamics only outside market mode, where the label reads "他的市场动态",
            // and does nothing in market mode.
            case R.id.view_mine_company:
                // 判断公司是否存在
                if (employee.Company == null) {
                    // 判断是企业动态还是党员动态
                    if (!marketMode) {
                        // 党员动态
                        AppointMarketDynamicActivity.start(mContext, "", MarketDynamicEnum.PERSONAL_SELF, employee, null);
                    }
                } else {
                    ApiHelper2.openEnterprise(mContext, mHandler, companyId);
                }

                break;

            // 点击进入党员动态
            case R.id.view_dynamic:
            case R.id.recycler_horizontal:
                openDynamics();
                break;
            // 点击进入企业动态
            case R.id.view_market_dynamic:
            case R.id.market_recycler_horizontal:
                AppointMarketDynamicActivity.start(mContext, "", MarketDynamicEnum.PERSONAL_SELF, employee, null);
                break;

            case R.id.tv_chat:

                // Share for oneself. For others, chat by accountId when RelationshipOfUs is 2 or
                // the companies match, otherwise open friend validation with employee.Id.
                if (isSelf) {
                    // 分享
                    ApiHelper2.openShare(mContext);
                } else {
                    if ((employee.RelationshipOfUs == 2)
                            || UserSession.getCompanyId().equals(employee.CompanyId)) {
                        SessionHelper.startMyP2P(mContext, accountId);
                    } else {
                        FriendValidationActivity.start(this, 0, employee.Id, 0);
                    }
                }
                break;

            case R.id.tv_website:
                // Opens the site only when a company exists and its URL is non-empty; otherwise it
                // shows a toast.
                if ((employee.Company != null) && (!TextUtils.isEmpty(employee.Company.WebsiteUrl))) {
                    UIWebActivity.start(mContext, employee.Company.WebsiteUrl);
                } else {
                    ToastUtils.showToast(mContext, "该企业未完善官网资料...");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registers the close receiver for FriendActions.actionCloseActivity, so another screen can
     * finish this one with a broadcast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册关闭Activity广播
        closeReceiver = new ColseActivityReceiver();
        closeReceiver.setListener(new ColseActivityReceiver.CloseListener() {

            @Override
            public void onClose() {
                finish();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(FriendActions.actionCloseActivity);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        asyncImageLoader = ImageManager.createLoader(mContext);

        Intent intent = getIntent();
        if (intent.hasExtra("employee_extra")) {
            employee = (EmployeeDto) getIntent().getSerializableExtra("employee_extra");
        }
        // The null checks keep a missing extra or missing Id from throwing here; it just counts as
        // not self.
        isSelf = employee != null && employee.Id != null && employee.Id.equals(UserSession.getEmployeeId());

        marketMode = intent.getBooleanExtra("isMarketDynamic", false);

        initViews();
        bindEmployee(employee);
        // Refreshes from the server only when an employee came in; without one, the chat button is
        // never relabelled.
        if (employee != null) {
            loadEmployee(employee.Id);
        }
        updateGroupItemVisibility();
    }

}
