/*
 * Shows a read-only profile card for one employee passed in the "employee" extra, and lets the
 * viewer chat with them or start an add-friend or approval flow. onICreate reads the "Tag" extra
 * and then calls initViews, which wires the rows and calls bindEmployee to fill the fields,
 * buttons, phone privacy text and category icon. In "audit" mode the add button opens
 * GroupValidateActivity with request code 100, and onActivityResult hands the chosen group back to
 * the caller and closes. In any other mode the button opens FriendValidationActivity instead.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeePrivacySettingsV1_1Dto;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.ToastUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.MineInfoView;

/**
 * 同事的个人资料界面
 */
public class FriendCardActivity extends UIActivity {

    private MineInfoView mineInfoView;
    private TextView nameText;
    private TextView sexText;
    private TextView addressText;
    private TextView phoneText;
    private View chatButton;
    private View addButton;
    private View phoneView;
    /**
     * Set from the bound employee's AccId in bindEmployee. It stays null when no "employee" extra
     * was given, and it is what the chat and add clicks pass on.
     */
    private String accId;
    /**
     * Launch mode taken from the "Tag" extra; only the value "audit" changes behaviour, both in
     * initViews and in onClick.
     */
    private String tag;

    /**
     * Request code used when onClick opens FriendValidationActivity outside audit mode.
     */
    private final int validationRequestCode = 8;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_friend_card);
        // Read before initViews because initViews relabels the add button from this value.
        tag = getIntent().getStringExtra("Tag");
        initViews();
    }

    /**
     * Wires the title bar, the profile header, the four detail rows and the two buttons, then
     * binds the employee when one was passed. Both buttons send their clicks to onClick.
     */
    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("详细信息");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        mineInfoView = (MineInfoView) findViewById(R.id.viewMineInfo);
        // Tapping the portrait opens its photo URL through AvatarLoader; info taps do nothing.
        mineInfoView.setDelegate(new MineInfoView.MineInfoViewDelegate() {
            @Override
            public void onPortraitClick(String photoUrl) {
                AvatarLoader.showImage(mContext, photoUrl);
            }

            @Override
            public void onInfoClick() {
            }
        });

        // Each detail row is an included layout with its own tv_lab and tv_content, so the label
        // is set here and the content view is kept for bindEmployee.
        View view = findViewById(R.id.view_name);
        TextView textView = (TextView) view.findViewById(R.id.tv_lab);
        textView.setText("真实姓名");
        nameText = (TextView) view.findViewById(R.id.tv_content);

        view = findViewById(R.id.view_sex);
        textView = (TextView) view.findViewById(R.id.tv_lab);
        textView.setText("性别");
        sexText = (TextView) view.findViewById(R.id.tv_content);

        view = findViewById(R.id.view_address);
        textView = (TextView) view.findViewById(R.id.tv_lab);
        textView.setText("所在地");
        addressText = (TextView) view.findViewById(R.id.tv_content);
        addressText.setText("");

        addButton = findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        chatButton = findViewById(R.id.tv_chat);
        chatButton.setOnClickListener(this);

        phoneView = findViewById(R.id.view_phone);
        textView = (TextView) phoneView.findViewById(R.id.tv_lab);
        textView.setText("手机号码");
        phoneText = (TextView) phoneView.findViewById(R.id.tv_content);
        // The phone row stays blank unless bindEmployee finds privacy settings that allow a value
        // to be shown.
        phoneText.setText("");

        if (getIntent().hasExtra("employee")) {
            EmployeeDto employee = (EmployeeDto) getIntent().getSerializableExtra("employee");
            bindEmployee(employee);
        }

        // In audit mode the same button approves a pending request instead of sending a new one;
        // onClick checks the tag again to choose the flow.
        if(!TextUtils.isEmpty(tag)){
            if(tag.equals("audit")){
                ((TextView)addButton).setText("同意申请");
            }
        }
    }

    /**
     * Opens the card without a Tag, so the add button sends a new friend request rather than
     * approving one.
     */
    public static void start(Context context, EmployeeDto employeeDto) {
        Intent intent = new Intent(context, FriendCardActivity.class);
        intent.putExtra("employee", employeeDto);
        context.startActivity(intent);
    }

    /**
     * Fills the card from one EmployeeDto. When the employee has no User, sex and address are
     * blanked, while the phone text and the category icon are left as they were.
     */
    private void bindEmployee(EmployeeDto employeeDto) {
        mineInfoView.bindEmployee(employeeDto);
        ImageView imgCategory = mineInfoView.getImgCategory();

        nameText.setText(employeeDto.Name);
        accId = employeeDto.AccId;

        // Only a FRIEND relationship switches the buttons; for any other value their visibility
        // stays as the layout defines it.
        if (FriendRelationshipEnum.FRIEND.getCode() == employeeDto.RelationshipOfUs) {
            chatButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }

        MemberV1_1Dto memberV1_1Dto = employeeDto.User;
        if (memberV1_1Dto == null) {
            sexText.setText("");
            addressText.setText("");
        } else {
            sexText.setText(UserSession.getGenderText(memberV1_1Dto.Gender));
            // The company's resident area is preferred, and the member's own area is used only
            // when there is no company.
            CompanyV1_1Dto companyDto = employeeDto.Company;
            if(companyDto != null){
                addressText.setText(AvatarLoader.formatArea(companyDto.ResidentProvince, companyDto.ResidentCity,
                        companyDto.ResidentArea));
            }else{
                if(memberV1_1Dto != null){
                    addressText.setText(AvatarLoader.formatArea(memberV1_1Dto.ResidentProvince, memberV1_1Dto.ResidentCity,
                            memberV1_1Dto.ResidentArea));
                }
            }
            EmployeePrivacySettingsV1_1Dto privacySettingsV1_1Dto = employeeDto.PrivacySettings;
            if(privacySettingsV1_1Dto != null){
                // The number shows as "保密" only when the viewer is not a friend and the employee
                // disallows strangers; otherwise it shows when non-empty. Without privacy settings
                // the row stays blank.
                if (FriendRelationshipEnum.FRIEND.getCode() != employeeDto.RelationshipOfUs && !privacySettingsV1_1Dto.AllowStrangerViewMyPhoneNumber) {
                    phoneText.setText("保密");
                } else {
                    if (memberV1_1Dto != null && !TextUtils.isEmpty(memberV1_1Dto.PhoneNumber)) {
                        phoneText.setText(memberV1_1Dto.PhoneNumber);
                    }
                }
            }

            // A company with a non-empty Id and VerifyStatus 1 gets icon_business when NotAllPass
            // is set, else icon_enterprise. Any other status gets icon_gray_business, and an empty
            // Id or no company gets icon_personage.
            if (companyDto != null) {
                imgCategory.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(companyDto.Id)) {
                    if (companyDto != null) {
                        if (companyDto.VerifyStatus == 1) {
                            if(companyDto.NotAllPass){
                                imgCategory.setImageResource(R.mipmap.icon_business);
                            }else{
                                imgCategory.setImageResource(R.mipmap.icon_enterprise);
                            }
                        }else{
                            imgCategory.setImageResource(R.mipmap.icon_gray_business);
                        }
                    }
                    else {
                        imgCategory.setImageResource(R.mipmap.icon_personage);
                    }
                } else {
                    imgCategory.setImageResource(R.mipmap.icon_personage);
                }
            } else {
                imgCategory.setVisibility(View.VISIBLE);
                imgCategory.setImageResource(R.mipmap.icon_personage);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Result from GroupValidateActivity in audit mode. The chosen group is
                    // forwarded unchanged to the caller under the same "group_extra" key, so the
                    // caller performs the actual approval.
                    FriendGroup group = (FriendGroup) data.getSerializableExtra("group_extra");
                    if (group != null) {
                        Intent friendGroup = new Intent();
                        friendGroup.putExtra("group_extra", group);
                        if (!TextUtils.isEmpty(group.Id)) {
                            // A group with this fixed Id is refused with a toast and the card
                            // stays open. A group with an empty Id is forwarded like any other.
                            if (group.Id.equals("00000000-0000-0000-0000-000000000001")) {
                                ToastUtils.showToastWithAppContext("不能移动好友到同事分组！");
                            } else {
                                setResult(RESULT_OK, friendGroup);
                                finish();
                            }
                        } else {
                            setResult(RESULT_OK, friendGroup);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Audit mode picks a group for the approval with request code 100. Otherwise the
                // validation screen opens for the shown employee's accId, with position 0.
                if(!TextUtils.isEmpty(tag) && tag.equals("audit")){
                    GroupValidateActivity.start(this,100);
                }else{
                    FriendValidationActivity.start(this, validationRequestCode, accId, 0);
                }
                break;
            case R.id.tv_chat:
                // Starts a one-to-one chat session with the shown employee's account id.
                SessionHelper.startMyP2P(mContext, accId);
                break;
        }
    }
}
