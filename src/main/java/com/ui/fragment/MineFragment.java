/*
 * Builds the profile screen: a title bar that toggles the drawer, a profile header, and entry rows
 * for the company, merchant creation or verification, personal and market dynamics, and settings.
 * User data is read from UserSession into the member and employee fields by reloadUserData or
 * refreshEmployee. updateUserView then draws the header and a category badge from those fields.
 * The merchant row's label, detail text and click action, and whether the company row shows,
 * depend on whether UserSession reports a personal user, an enterprise user or neither, and on the
 * company's VerifyStatus. Two ListenerHub listeners added in initViews redo the merchant row on
 * resume and reload user data on state changes; onDestroy removes them.
 */
package com.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DynamicEnum;
import cc.evtetia.bizim.enums.MarketDynamicEnum;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.ListenerHub;
import com.ui.UserSession;
import com.ui.activity.AppointMarketDynamicActivity;
import com.ui.activity.AuthenticationCommercialActivity;
import com.ui.activity.CreateCommercialActivity;
import com.ui.activity.DynamicsActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.PersonalActivity;
import com.ui.activity.SettingActivity;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemTabView;
import com.ui.widget.MineInfoView;

public class MineFragment extends UIFragment {

    private View rootView;
    private MineInfoView mineInfoView;
    private ItemTabView createCommercialItem;
    private ItemTabView companyItem;

    /**
     * Cached copies of the session data; onInfoClick passes them to PersonalActivity, so they
     * reflect the last reload, not the live session.
     */
    private MemberV1_1Dto member;
    private EmployeeDto employee;


    private void updateUserView(EmployeeDto employee, MemberV1_1Dto member)
    {
        // A null employee leaves the header as it was; member may be null and is passed on as is.
        if (employee == null) {
            return;
        }

        mineInfoView.bindEmployeeWithMember(employee, member);

        ImageView imgCategory = mineInfoView.getImgCategory();

        // Badge choice: no company, or a company with a null or empty Id, gives the personage
        // icon. VerifyStatus 1 gives icon_business when NotAllPass is set and icon_enterprise
        // otherwise. Any other status gives icon_gray_business. For example, a non-empty Id with
        // VerifyStatus 1 and NotAllPass false shows icon_enterprise.
        CompanyV1_1Dto company=employee.Company;
        if (company!=null)
        {
            // Every branch makes the badge visible; only the image differs.
            imgCategory.setVisibility(View.VISIBLE);
            /** 区分个人还是公司用户  */
            if(TextUtils.isEmpty(company.Id))
            {
               /**  个人用户  */
               imgCategory.setImageResource(R.mipmap.icon_personage);
            }else
            {
                if (company != null)
                {
                    if (company.VerifyStatus == 1)
                    {
                        if(company.NotAllPass)
                        {
                            imgCategory.setImageResource(R.mipmap.icon_business);
                        }else {
                            imgCategory.setImageResource(R.mipmap.icon_enterprise);
                        }

                    } else {
                        imgCategory.setImageResource(R.mipmap.icon_gray_business);
                    }
                } else {
                    imgCategory.setImageResource(R.mipmap.icon_personage);
                }
            }
        }else
        {
            imgCategory.setVisibility(View.VISIBLE);
            imgCategory.setImageResource(R.mipmap.icon_personage);
        }





    }

    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) rootView.findViewById(R.id.lineTop);
        topBar.setTitle("我");
        topBar.setLeftImg(R.mipmap.icon_menu_toggle);
        // The callback ignores its params and only toggles the drawer.
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                toggleDrawer();
            }
        });

        mineInfoView = (MineInfoView) rootView.findViewById(R.id.viewMineInfo);
        mineInfoView.setDelegate(new MineInfoView.MineInfoViewDelegate() {
            @Override
            public void onInfoClick() {
                // Passes the cached fields; onActivityCreated fills them right after initViews, so
                // a click normally sees loaded data.
                PersonalActivity.start(activity, member,employee);
            }

            @Override
            public void onPortraitClick(String url) {
                AvatarLoader.showImage(activity, url);
            }
        });

        /* 我的公司 */
        companyItem = (ItemTabView) rootView.findViewById(R.id.view_mine_company);
        companyItem.setImgIconRes(R.mipmap.icon_gongsi);
        companyItem.setTvLabStr("我的公司");
        companyItem.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                ApiHelper2.openEnterpriseDetail(activity, handler, UserSession.getCompanyId(),true);
            }
        });

        /* 创建商户（实名认证） */
        createCommercialItem = (ItemTabView) rootView.findViewById(R.id.view_create_commercial);
        // This must come after companyItem is assigned, because refreshCreateCommercialItem
        // changes companyItem's visibility.
        refreshCreateCommercialItem();

        /* 我的动态 */
        ItemTabView dynamicItem = (ItemTabView) rootView.findViewById(R.id.view_mine_dynamic);
        dynamicItem.setImgIconRes(R.mipmap.icon_dongtai);
        dynamicItem.setTvLabStr("我的动态");
        dynamicItem.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                DynamicsActivity.start(activity, DynamicEnum.PERSONAL_SELF);
            }
        });

        /* 市场动态 */
        ItemTabView companyDynamicItem = (ItemTabView) rootView.findViewById(R.id.view_company_dynamic);
        companyDynamicItem.setImgIconRes(R.mipmap.icon_gongsidt);
        // The label is chosen once here, but the click handler re-checks isPersonal on every
        // click. The action follows the current session even if the label is stale.
        if(UserSession.isPersonal())
        {
            companyDynamicItem.setTvLabStr("我的市场动态");
        }else {
            companyDynamicItem.setTvLabStr("公司市场动态");
        }

        companyDynamicItem.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                if(UserSession.isPersonal())
                {
                    // A personal user is opened with an empty company id and a null company.
                    AppointMarketDynamicActivity.start(activity, "", MarketDynamicEnum.PERSONAL_SELF, UserSession.getEmployee(), null);
                }else {
                    // Expects getEmployee() to be non-null for non-personal users, since its
                    // Company is read directly.
                    AppointMarketDynamicActivity.start(activity, UserSession.getCompanyId(), MarketDynamicEnum.PERSONAL_SELF_PASS, UserSession.getEmployee(), UserSession.getEmployee().Company);

                }
            }
        });

        /* 设置 */
        ItemTabView settingItem = (ItemTabView) rootView.findViewById(R.id.view_setting);
        settingItem.setImgIconRes(R.mipmap.icon_shezhi);
        settingItem.setTvLabStr("设置");
        settingItem.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                SettingActivity.start(activity);
            }
        });

        // Registered on every initViews call and removed in onDestroy. Each fragment instance
        // keeps its listeners until it is destroyed.
        ListenerHub.addResumeListener(resumeListener);
        ListenerHub.addStateListener(stateListener);
      }

    /**
     * Resume only redoes the merchant row; the header is not redrawn here.
     */
    private final ListenerHub.ResumeListener resumeListener = new ListenerHub.ResumeListener() {
        @Override
        public void onResume() {
            refreshCreateCommercialItem();
        }
    };

    /**
     * A state change reloads member and employee and redraws the header; the merchant row is not
     * refreshed by this path.
     */
    private final ListenerHub.StateListener stateListener = new ListenerHub.StateListener() {
        @Override
        public void onStateChanged() {
            reloadUserData();//更新会员信息和公司信息
        }
    };

    private void toggleDrawer() {
        MainActivity ma = (MainActivity) getActivity();
        ma.toggleDrawer();
    }

    public void refreshCreateCommercialItem()
    {
        // The click action checks UserSession when the row is tapped. The labels below reflect the
        // session only as of this refresh.
        createCommercialItem.setDelegate(
                new ItemTabView.ItemTabViewDelegate() {
                    @Override
                    public void onItemClick()
                    {
                        if(UserSession.isPersonal())
                        {
                            CreateCommercialActivity.start(activity);
                        }
                        else if(UserSession.isEnterpriseUser())
                        {

                            /* 企业信息*/
                            CompanyV1_1Dto dto = UserSession.getEmployee().Company;
                            // Reads Company from the session employee without a null check. Status
                            // values mapped to cases other than the four listed do nothing on
                            // click.
                            switch (VerifyStatusEnum.valueOf(dto.VerifyStatus))
                            {
                                case PASS:
                                    ApiHelper2.openEnterpriseDetail(activity,handler,UserSession.getCompanyId(),true);
                                    break;
                                case PASSING:
                                    ToastUtils.showToast(activity, "您的企业已处于认证中.");
                                    break;
                                case UN_CHECKED:
                                case NO_PASS:
                                    AuthenticationCommercialActivity.start(activity);
                                    break;
                                default:
                                    break;
                            }

                        }else
                        {
                            ApiHelper2.openEnterpriseDetail(activity, handler, UserSession.getCompanyId(), true);
                        }
                    }
                }
        );

        // Personal gives "创建商户" and hides the company row. Enterprise with PASS gives "我的公司" with
        // the company row hidden. PASSING gives "实名认证" with detail "认证中". UN_CHECKED or NO_PASS
        // gives "实名认证" with empty detail. Both of those show the company row. Any other user gets
        // "我的公司" and a hidden company row. The personal branch does not reset the detail text.
        if(UserSession.isPersonal())
        {
            createCommercialItem.setTvLabStr("创建商户");
            companyItem.setVisibility(View.GONE);
        }else if(UserSession.isEnterpriseUser())//如果是企业用户
        {
            /* 企业信息*/
            CompanyV1_1Dto dto = UserSession.getEmployee().Company;
            switch (VerifyStatusEnum.valueOf(dto.VerifyStatus))
            {
                case PASS:
                    createCommercialItem.setTvLabStr("我的公司");
                    createCommercialItem.setContentStr("");
                    companyItem.setVisibility(View.GONE);
                    break;
                case PASSING:
                    createCommercialItem.setTvLabStr("实名认证");
                    companyItem.setVisibility(View.VISIBLE);
                    createCommercialItem.setContentStr("认证中");
                    break;
                case UN_CHECKED:
                // NO_PASS continues into default, which does nothing more.
                case NO_PASS:
                    createCommercialItem.setTvLabStr("实名认证");
                    companyItem.setVisibility(View.VISIBLE);
                    createCommercialItem.setContentStr("");
                default:
                    break;
            }
        }else  //企业员工
        {
            createCommercialItem.setTvLabStr("我的公司");
            companyItem.setVisibility(View.GONE);
            createCommercialItem.setContentStr("");

        }

    }


    /**
     * Both cached fields are replaced from the session before the header is redrawn.
     */
    public void reloadUserData() {
        member = UserSession.getMember();
        employee = UserSession.getEmployee();
        updateUserView(employee, member);
       }

    /**
     * Only the employee is re-read; the previously cached member is reused for the header.
     */
    public void refreshEmployee()
    {
        employee = UserSession.getEmployee();
        updateUserView(employee, member);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because updateUserView writes into mineInfoView.
        initViews();

        reloadUserData();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mine, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The same final listener instances that were added are removed, so later hub events no
        // longer reach this fragment.
        ListenerHub.removeResumeListener(resumeListener);
        ListenerHub.removeStateListener(stateListener);
        super.onDestroy();
    }

}
