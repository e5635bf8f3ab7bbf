/*
 * A side navigation drawer that inflates its layout into itself, gives each row a label and icon,
 * and reports every row tap to an ItemClickListener as a DrawerEnum value. bindMember fills the
 * header's avatar, name, intro and background from the given member and the session's employee.
 * setCompanyView shows, hides and relabels rows from the session's role and guest state. The
 * badges on the switch and employees rows are exposed through getters so callers can update them.
 * Both constructors run initView, so every view field is set before any public method is called.
 */
package com.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DrawerEnum;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.widget.TipsView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.AvatarLoader;
import com.ui.UserSession;

/**
 * 侧边栏
 */

public class DrawerNavigate extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for string lookups in setCompanyView and for image loading in bindMember.
     */
    private Context context;
    private View rootView;

    /**
     * Null until setListener is called; onClick does nothing while it is null.
     */
    private ItemClickListener listener;

    /**
     * Found under the lly_rootview id and registered for clicks, but onClick has no case for that
     * id, so taps on it reach the default branch.
     */
    private ImageView bgImage;
    /**
     * Badge views that live inside the switch row and the employees row; callers reach them
     * through the getters at the end of the class.
     */
    private TipsView companyTips, employeeTips;
    /**
     * Kept as fields because setCompanyView later changes these rows' labels after initView.
     */
    private View personView, addFriendView, enshrineView, websiteView;//个人动态、加好友、个人收藏、企业官网
    /**
     * setCompanyView toggles these rows' visibility according to the user's role.
     */
    private View switchView, employeesView, companyView;//切换公司、员工管理、公司信息

    /**
     * Single callback that receives which drawer entry was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(DrawerEnum drawerEnum);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Used when inflated from XML; stores the context first because initView reads it.
     */
    public DrawerNavigate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DrawerNavigate(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflates with this as the parent, so the layout's children attach directly to this
     * LinearLayout. Every row reuses the ids tv_name and img_icon, so each label and icon is
     * looked up inside its own row view rather than on rootView.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.drawerlayout_navigate, this);

        //背景
        bgImage = (ImageView) rootView.findViewById(R.id.lly_rootview);
        // Routed through onClick like the other rows.
        bgImage.setOnClickListener(this);

        //二维码
        rootView.findViewById(R.id.img_qrcode).setOnClickListener(this);

        //公司信息
        companyView = rootView.findViewById(R.id.view_company);
        ((TextView) companyView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_company_info));
        ((ImageView) companyView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_gongsi_2);
        // Each row uses this class as its click handler, and onClick tells the rows apart by view
        // id.
        companyView.setOnClickListener(this);

        //个人动态
        personView = rootView.findViewById(R.id.view_person);
        ((TextView) personView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_person_dynamic));
        ((ImageView) personView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_qiyea);
        personView.setOnClickListener(this);

        //员工管理
        employeesView = rootView.findViewById(R.id.view_employees);
        ((TextView) employeesView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_employees));
        ((ImageView) employeesView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_yuangong);
        employeesView.setOnClickListener(this);
        // The badge is taken from the employees row, not from the drawer root.
        employeeTips = (TipsView) employeesView.findViewById(R.id.tipview);

        //添加好友
        addFriendView = rootView.findViewById(R.id.view_add_friend);
        ((TextView) addFriendView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_add_friend));
        ((ImageView) addFriendView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_tianjia);
        addFriendView.setOnClickListener(this);

        //切换公司
        switchView = rootView.findViewById(R.id.view_switch);
        ((TextView) switchView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_company_manager));
        ((ImageView) switchView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_qiehuan);
        switchView.setOnClickListener(this);
        // This badge belongs to the switch row and is returned by getCompanyTips.
        companyTips = (TipsView) switchView.findViewById(R.id.tipview);

        //设置
        View settingView = rootView.findViewById(R.id.view_setting);
        ((TextView) settingView.findViewById(R.id.tv_name)).setText(context.getString(R.string.setting));
        ((ImageView) settingView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_shezhi_white);
        // Only the settings row hides its img_more arrow; the other rows keep it.
        settingView.findViewById(R.id.img_more).setVisibility(View.GONE);
        settingView.setOnClickListener(this);

        //企业官网
        websiteView = rootView.findViewById(R.id.view_enterprise_website);
        ((TextView) websiteView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_company_website));
        ((ImageView) websiteView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_company_website);
        websiteView.setOnClickListener(this);

        //分享
        View shareView = rootView.findViewById(R.id.view_sharefriend);
        ((TextView) shareView.findViewById(R.id.tv_name)).setText(context.getString(R.string.drawernav_view_sharefriend));
        ((ImageView) shareView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_share);
        shareView.setOnClickListener(this);

        //帮助
        View helpView = rootView.findViewById(R.id.view_help);
        ((TextView) helpView.findViewById(R.id.tv_name)).setText(context.getString(R.string.help));
        ((ImageView) helpView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_help);
        helpView.setOnClickListener(this);

        //个人收藏
        enshrineView = rootView.findViewById(R.id.view_enshrine_company);
        ((TextView) enshrineView.findViewById(R.id.tv_name)).setText(context.getString(R.string.enshrine_company));
        ((ImageView) enshrineView.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_enshrine);
        enshrineView.setOnClickListener(this);

    }

    /**
     * Returns at once on a null member. The avatar is loaded only for non-guests. Name, intro and
     * background are set only when the session has an employee, and the background also needs a
     * non-empty VisualizationImgUrl.
     */
    public void bindMember(MemberV1_1Dto memberDto) {
        if (memberDto == null) {
            return;
        }
        // These header views are looked up on every call instead of being cached in fields.
        ImageView headImage = (ImageView) rootView.findViewById(R.id.img_head);
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_name);
        TextView posiText = (TextView) rootView.findViewById(R.id.tv_intro);

        if (!UserSession.isGuest()) {
            // The appended path asks the image server for a 100 by 100 version of the portrait.
            AvatarLoader.loadAvatar(context, headImage, memberDto.PortraitUrl + "?imageView2/1/w/100/h/100");
        }
        // Name and position text come from the session employee, not from memberDto.
        EmployeeDto employeeDto = UserSession.getEmployee();
        if (employeeDto != null) {
            AvatarLoader.setEmployeeInfo(employeeDto, nameText, posiText);
            if (memberDto != null && !TextUtils.isEmpty(memberDto.VisualizationImgUrl)) {
                // Loaded at full screen width and 200dp tall, converted to pixels, to match the
                // header area.
                AvatarLoader.loadImage(context, bgImage, memberDto.VisualizationImgUrl, ScreenUtil.screenWidth, ScreenUtil.dip2px(200.0F));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view's id to a DrawerEnum. Any id without a case, such as the
        // background's, is ignored.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.img_qrcode://二维码
                    listener.onItemClick(DrawerEnum.QR_CODE);
                    break;
                case R.id.view_switch://切换公司
                    listener.onItemClick(DrawerEnum.COMPANY_SWITCH);
                    break;
                case R.id.view_company://公司信息
                    listener.onItemClick(DrawerEnum.COMPANY_INFO);
                    break;
                case R.id.view_person://个人动态
                    listener.onItemClick(DrawerEnum.COMPANY_PERSON);
                    break;
                case R.id.view_employees://员工管理
                    listener.onItemClick(DrawerEnum.EMPLOYEES);
                    break;
                case R.id.view_add_friend://添加好友
                    listener.onItemClick(DrawerEnum.ADD_FRIEND);
                    break;
                case R.id.view_enterprise_website://企业官网
                    listener.onItemClick(DrawerEnum.ENTERPRISE_WEBSITE);
                    break;
                case R.id.view_enshrine_company://个人收藏
                    listener.onItemClick(DrawerEnum.ENSHRINECOMPANY);
                    break;
                case R.id.view_sharefriend://邀请好友
                    // The share row reports DrawerEnum.SHRAE.
                    listener.onItemClick(DrawerEnum.SHRAE);
                    break;
                case R.id.view_help:
                    listener.onItemClick(DrawerEnum.HELP);
                    break;
                case R.id.view_setting:
                    listener.onItemClick(DrawerEnum.SETTING);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First builds grey-suffixed labels. The first if chain then sets row visibility and labels by
     * role, checked in this order: company admin, personal, enterprise user, others; the first
     * match wins. The second block relabels five rows depending on guest state. switchView is only
     * ever set to GONE here, so once hidden it stays hidden on later calls.
     */
    public void setCompanyView() {
        // Html.fromHtml turns the font tag into a grey span, so the row name is followed by a grey
        // hint about when the entry becomes available.
        Spanned employees = Html.fromHtml(context.getString(R.string.drawernav_employees) + "<font  color=\"#929292\">(商户认证后开启)</font>");
        Spanned company = Html.fromHtml(context.getString(R.string.drawernav_company_info) + "<font  color=\"#929292\">(创建公司后开通)</font>");
        Spanned switchText = Html.fromHtml(context.getString(R.string.drawernav_company_manager) + "<font  color=\"#929292\">(登录后开通)</font>");
        Spanned personText = Html.fromHtml(context.getString(R.string.drawernav_person_dynamic) + "<font  color=\"#929292\">(登录后开通)</font>");
        Spanned addFriendText = Html.fromHtml(context.getString(R.string.drawernav_add_friend) + "<font  color=\"#929292\">(登录后开通)</font>");
        Spanned enshrine_company = Html.fromHtml(context.getString(R.string.enshrine_company) + "<font  color=\"#929292\">(登录后开通)</font>");
        Spanned enterprise_website = Html.fromHtml(context.getString(R.string.drawernav_company_website) + "<font  color=\"#929292\">(尚未开通)</font>");

        if (UserSession.isCompanyAdmin()) {
            // Assumes that an admin session always has an employee with a Company, because neither
            // is checked for null.
            CompanyV1_1Dto companyDto = UserSession.getEmployee().Company;
            // The company's VerifyStatus is converted to a VerifyStatusEnum. The switch below has
            // no default, so any other status leaves both rows unchanged.
            VerifyStatusEnum verifyStatus = VerifyStatusEnum.valueOf(Integer.valueOf(companyDto.VerifyStatus));
            switch (verifyStatus) {
                // A failed or never-submitted certification keeps both rows visible, but the
                // employees label carries the certification hint.
                case NO_PASS://认证失败
                case UN_CHECKED://未认证
                    employeesView.setVisibility(View.VISIBLE);
                    companyView.setVisibility(View.VISIBLE);
                    ((TextView) employeesView.findViewById(R.id.tv_name)).setText(Html.fromHtml(context.getString(R.string.drawernav_employees) + "<font  color=\"#929292\">(商户认证后开启)</font>"));
                    ((TextView) companyView.findViewById(R.id.tv_name)).setText(Html.fromHtml(context.getString(R.string.drawernav_company_info)));
                    break;
                // Under review or approved: both rows show their plain labels.
                case PASSING://审核中
                case PASS://认证成功
                    employeesView.setVisibility(View.VISIBLE);
                    companyView.setVisibility(View.VISIBLE);
                    ((TextView) employeesView.findViewById(R.id.tv_name)).setText(Html.fromHtml(context.getString(R.string.drawernav_employees)));
                    ((TextView) companyView.findViewById(R.id.tv_name)).setText(Html.fromHtml(context.getString(R.string.drawernav_company_info)));
                    break;
            }
        } else if (UserSession.isPersonal()) {
            // Personal users see both rows with the hint labels built above.
            employeesView.setVisibility(View.VISIBLE);
            companyView.setVisibility(View.VISIBLE);
            ((TextView) employeesView.findViewById(R.id.tv_name)).setText(employees);
            ((TextView) companyView.findViewById(R.id.tv_name)).setText(company);
        } else if (UserSession.isEnterpriseUser()) {
            // Enterprise users see the employees row with a plain label and no switch row;
            // companyView's visibility is not changed here.
            employeesView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);
            ((TextView) employeesView.findViewById(R.id.tv_name)).setText(Html.fromHtml(context.getString(R.string.drawernav_employees)));
        } else {
            // Every other user loses both the employees row and the switch row.
            employeesView.setVisibility(View.GONE);
            switchView.setVisibility(View.GONE);
        }

        // Guests get hint suffixes on five rows. The else branch resets those rows to their plain
        // string resources, so calling again after login removes the hints.
        if (UserSession.isGuest()) {//未登录
            ((TextView) switchView.findViewById(R.id.tv_name)).setText(switchText);
            ((TextView) personView.findViewById(R.id.tv_name)).setText(personText);
            ((TextView) addFriendView.findViewById(R.id.tv_name)).setText(addFriendText);
            ((TextView) enshrineView.findViewById(R.id.tv_name)).setText(enshrine_company);
            ((TextView) websiteView.findViewById(R.id.tv_name)).setText(enterprise_website);
        } else {
            ((TextView) switchView.findViewById(R.id.tv_name)).setText(R.string.drawernav_company_manager);
            ((TextView) personView.findViewById(R.id.tv_name)).setText(R.string.drawernav_person_dynamic);
            ((TextView) addFriendView.findViewById(R.id.tv_name)).setText(R.string.drawernav_add_friend);
            ((TextView) enshrineView.findViewById(R.id.tv_name)).setText(R.string.enshrine_company);
            ((TextView) websiteView.findViewById(R.id.tv_name)).setText(R.string.drawernav_company_website);
        }
    }

    /**
     * 切换背景
     */
    public void setBgByBitmap(Bitmap bitmap) {
        // Replaces whatever background bindMember loaded.
        bgImage.setImageBitmap(bitmap);
    }

    /**
     * Badge on the switch row.
     */
    public TipsView getCompanyTips() {
        return companyTips;
    }

    /**
     * Badge on the employees row.
     */
    public TipsView getEmployeeTips() {
        return employeeTips;
    }

}
