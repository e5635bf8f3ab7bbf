package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.bean.CodeValue;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AreaPickerDialog;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This form creates a merchant. Area comes from a dialog, and enterprise type, industry and
 * business scope come from picker activities under request codes 101, 100 and 102. After a
 * successful create, the user session is reloaded.
 */
public class CreateCommercialActivity extends UIActivity {

    private EditText commercialAbbreviationEdit;

    private TextView areaView;

    private EditText detailedAddressEdit;

    private TextView enterpriseTypeView;

    private TextView industryCategoryView;

    private TextView manageScopeView;

    /**
     * city and district are "" when the picker reports no choice for that level; only province is
     * required.
     */
    private String province, city, district;

    /**
     * These hold display text. The industryType field gates opening the scope picker.
     */
    private String enterpriseType, industryType;

    private String enterpriseTypeId, industryTypeId;

    private ArrayList<String> businessTypes;

    private ArrayList<String> businessOtherTypes;

    /**
     * Starts empty so submit can run before any scope is chosen. A scope result may later set it
     * to null, hence the null check in submit.
     */
    private ArrayList<String> businessIds = new ArrayList<>();

    private ArrayList<String> businessOtherIds;

    /**
     * "" means no custom value, and the matching request field is then left out.
     */
    private String customCompanyCategories = "";
    private String customIndustryCategories = "";

    private String businessTypeText = "";

    private String customMainBusiness = "";

    private String pendingText = "";

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("升级/创建商户");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                CreateCommercialActivity.this.finish();
            }
        });
        View view1 = findViewById(R.id.view_commercial_abbreviation);
        commercialAbbreviationEdit = (EditText) view1.findViewById(R.id.et_commercial_abbreviation);

        View view2_1 = findViewById(R.id.view_area);
        areaView = (TextView) view2_1.findViewById(R.id.tv_area);

        View view2_2 = findViewById(R.id.view_detailed_address);
        detailedAddressEdit = (EditText) view2_2.findViewById(R.id.et_detailed_address);

        View view3_1 = findViewById(R.id.view_enterprise_type);
        enterpriseTypeView = (TextView) view3_1.findViewById(R.id.tv_enterprise_type);

        View view3_2 = findViewById(R.id.view_industry_category);
        industryCategoryView = (TextView) view3_2.findViewById(R.id.tv_industry_category);

        View view3_3 = findViewById(R.id.view_manage_scope);
        manageScopeView = (TextView) view3_3.findViewById(R.id.tv_manage_scope);

        TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);

        // 监听
        view2_1.setOnClickListener(this);
        view3_1.setOnClickListener(this);
        view3_2.setOnClickListener(this);
        view3_3.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateCommercialActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks run in form order; the first failing check shows a toast and nothing is sent.
     */
    private void submit() {
        String Brandname = commercialAbbreviationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(Brandname)) {
            ToastUtils.showToast(mContext, "请填写商户简称");
            return;
        } else if (Brandname.length() > 6) {
            ToastUtils.showToast(mContext, "商户简称限6个字以内");
            return;
        }

        if (TextUtils.isEmpty(province)) {
            ToastUtils.showToast(mContext, "请选择所在地区");
            return;
        }

        String address = detailedAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(mContext, "请填写详细地址");
            return;
        }

        // The tag holds the type id set in onActivityResult. It is only set when a non-empty name
        // was chosen, so a "其它" pick with no custom text leaves the previous tag.
        String entType = (String) enterpriseTypeView.getTag();
        if (TextUtils.isEmpty(entType)) {
            ToastUtils.showToast(mContext, "请选择企业类型");
            return;
        }

        // This local shadows the industryType field and holds the id from the tag, not the display
        // name.
        String industryType = (String) industryCategoryView.getTag();
        if (TextUtils.isEmpty(industryType)) {
            ToastUtils.showToast(mContext, "请选择行业类型");
            return;
        }

        String manageScope = manageScopeView.getText().toString().trim();
        if (TextUtils.isEmpty(manageScope)) {
            ToastUtils.showToast(mContext, "请选择经营范围");
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("BrandName", Brandname);
            params.put("LegalPersonName", UserSession.getEmployee().Name);
            params.put("Name", "商户");
            params.put("ResidentProvince", province);
            params.put("ResidentCity", city);
            params.put("ResidentArea", district);
            params.put("Address", address);

            // CategoryIds order is enterprise type id, industry id, then every business id. For
            // example ids 3, 7 and business [11,12] give ["3","7","11","12"].
            JSONArray categoriesJa = new JSONArray();
            categoriesJa.put(entType);// 企业类型id
            categoriesJa.put(industryType);// 行业类型id
            if (!TextUtils.isEmpty(customCompanyCategories)) {
                params.put("CustomCompanyCategories", customCompanyCategories);// 其它自定义公司类型
            }
            if (!TextUtils.isEmpty(customIndustryCategories)) {
                params.put("CustomIndustryCategories", customIndustryCategories);// 其它自定义行业类型
            }

            if (businessIds != null) {
                for (int i = 0, len = businessIds.size(); i < len; i++) {
                    categoriesJa.put(businessIds.get(i));// 经营类型id
                }
            }
            if (!TextUtils.isEmpty(customMainBusiness)) {// 其它自定义经营类型
                params.put("CustomMainBusiness", customMainBusiness);
            }

            params.put("CategoryIds", categoriesJa);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoadingDialog.showWithMessage(mContext, false, "创建商户中...");
        ApiRequests.registerCompany(params.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                LoadingDialog.dismissOnHandler(mHandler);

                // A successful result is expected to be a CompanyV1_1Dto; its id becomes the
                // session company.
                CompanyV1_1Dto company = (CompanyV1_1Dto) object;
                UserSession.setCompanyId(company.Id);

                LoadingDialog.showWithMessage(mContext, false, "创建商户成功");

                // Built before clearSession so the login uses the account and password held before
                // the reset.
                JSONObject params = ApiHelper2.buildLoginParams(UserSession.getAccount(), UserSession.getPassword());

                UserSession.clearSession();

                LoadingDialog.showWithMessage(mContext, false, "获取用户信息...");
                // Only success opens the main screen and fires exit listeners, which closes this
                // screen; every other outcome goes to UserSession.logout.
                ApiHelper2.login(mContext, mHandler, params.toString(), new ApiHelper2.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        MainActivity.start(mContext);
                        ListenerHub.fireExit();
                        finish();
                    }

                    @Override
                    public void onNoEnterprise() {
                        UserSession.logout(CreateCommercialActivity.this);
                    }

                    @Override
                    public void onFailed() {
                        UserSession.logout(CreateCommercialActivity.this);
                    }

                    @Override
                    public void onException() {
                        UserSession.logout(CreateCommercialActivity.this);
                    }
                });
            }

        }));
    }

    @Override
    protected void onICreate(Bundle paramBundle) {
        super.onICreate(paramBundle);
        setContentView(R.layout.activity_create_commercial);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:// 行业类别
                String lastIndustryType = industryType;
                industryType = data.getStringExtra("industry_type");
                // "其它" means the user typed a custom industry. That text replaces the name and is
                // sent as CustomIndustryCategories; with no custom text the view keeps its old
                // value.
                if (industryType.equals("其它")) {
                    String industryOther = data.getStringExtra("industry_other");
                    if (!TextUtils.isEmpty(industryOther)) {
                        industryType = customIndustryCategories = industryOther;
                    } else {
                        industryType = lastIndustryType;
                        break;
                    }
                } else {
                    customIndustryCategories = "";
                }
                industryTypeId = data.getStringExtra("industry_type_id");// 选中的该行业id
                if (!TextUtils.isEmpty(industryType)) {
                    industryCategoryView.setText(industryType);
                    industryCategoryView.setTag(industryTypeId);
                }
                // The scope list depends on the industry id, so any industry result clears the
                // shown scope.
                manageScopeView.setText("");
                businessTypeText = "";
                break;
            case 101:// 企业类别

                enterpriseType = data.getStringExtra("ent_type");
                enterpriseTypeId = data.getStringExtra("ent_type_id");
                // This follows the same rule as the industry case: custom text replaces "其它" and
                // is sent as CustomCompanyCategories.
                if (enterpriseType.equals("其它")) {
                    String entOther = data.getStringExtra("ent_other");
                    if (!TextUtils.isEmpty(entOther)) {
                        customCompanyCategories = enterpriseType = entOther;
                    } else {
                        enterpriseType = "";
                    }
                } else {
                    customCompanyCategories = "";
                }
                if (!TextUtils.isEmpty(enterpriseType)) {
                    enterpriseTypeView.setText(enterpriseType);
                    enterpriseTypeView.setTag(enterpriseTypeId);
                }
                break;
            case 102:// 经营类型
                businessTypes = data.getStringArrayListExtra("business_type");
                businessIds = data.getStringArrayListExtra("businessIds");

                businessOtherTypes = data.getStringArrayListExtra("business_Other_type");
                businessOtherIds = data.getStringArrayListExtra("businessOtherIds");

                businessTypeText = "";
                customMainBusiness = "";

                // Joins the chosen names with commas, skipping "其它"; ["A","其它","B"] gives "A,B".
                if (businessTypes != null) {
                    for (int i = 0, len = businessTypes.size(); i < len; i++) {
                        if (!businessTypes.get(i).equals("其它")) {
                            if (!TextUtils.isEmpty(businessTypeText)) {
                                businessTypeText += ",";
                            }
                            businessTypeText += businessTypes.get(i);
                        }
                    }
                }

                // Custom entries are joined the same way; ["x","y"] gives "x,y".
                if (businessOtherTypes != null) {
                    for (int i = 0, len = businessOtherTypes.size(); i < len; i++) {
                        if (i == len - 1) {
                            customMainBusiness += businessOtherTypes.get(i);
                        } else {
                            customMainBusiness += (businessOtherTypes.get(i) + ",");
                        }
                    }
                }

                // Shows whichever joined string is non-empty, or both in sequence when both are.
                if (TextUtils.isEmpty(businessTypeText) && TextUtils.isEmpty(customMainBusiness)) {
                    manageScopeView.setText("");
                } else if (!TextUtils.isEmpty(businessTypeText) && TextUtils.isEmpty(customMainBusiness)) {
                    manageScopeView.setText(businessTypeText);
                } else if (TextUtils.isEmpty(businessTypeText) && !TextUtils.isEmpty(customMainBusiness)) {
                    manageScopeView.setText(customMainBusiness);
                } else if (!TextUtils.isEmpty(businessTypeText) && !TextUtils.isEmpty(customMainBusiness)) {
                    manageScopeView.setText(businessTypeText + "," + customMainBusiness);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.view_area:
                AreaPickerDialog dialog = new AreaPickerDialog(mContext);
                dialog.show();
                // Prefills the dialog with the current choice, which may be null before the first
                // pick.
                dialog.setArea(province, city, district);
                dialog.setOnAreaSelectListener(new AreaPickerDialog.AreaSelectListener() {

                    @Override
                    public void onAreaSelected(CodeValue pCode, CodeValue cCode, CodeValue dCode) {
                        province = pCode.name;
                        // A null level or the code "-1" means that level was not chosen.
                        if (cCode == null || "-1".equals(cCode.code)) {
                            city = "";
                        } else {
                            city = cCode.name;
                        }
                        if (dCode == null || "-1".equals(dCode.code)) {
                            district = "";
                        } else {
                            district = dCode.name;
                        }

                        areaView.setText(province + city + district);
                    }
                });

                break;
            case R.id.view_enterprise_type:
                // Request codes 101 and 100 must match the cases in onActivityResult.
                EnterpriseAddTypeActivity.start(this, "TYPE", "ent_type", 101);
                break;
            case R.id.view_industry_category:// 选择行业类别
                EnterpriseAddTypeActivity.start(this, "TYPE", "industry_type", 100);
                break;
            case R.id.view_manage_scope:// 经营范围
                // The scope text is reset even when the picker cannot open yet.
                businessTypeText = "";
                // Scope needs an industry first, because its id selects the scope list.
                if (TextUtils.isEmpty(industryType)) {
                    ToastUtils.showToast(this, "请先选择行业类别");
                } else {
                    intent = new Intent(this, MainBusinessActivity.class);
                    intent.putExtra("INDUSTRY_TYPE_ID", industryTypeId);
                    startActivityForResult(intent, 102);
                }

                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
