/*
 * Collects company search filters and hands them to CompanySearchListActivity, then closes. The
 * filters are an industry category, a business-scope category and a province. Both categories are
 * chosen in CategoryListActivity with request codes 100 and 101 and come back through
 * onActivityResult. The province comes from AreaPickerDialog. search turns whatever was chosen
 * into intent extras, and any filter left unset is simply omitted.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.bean.CodeValue;
import com.ui.AreaPickerDialog;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

public class CompanySearchActivity extends UIActivity {

    private TextView areaText, industryText, businessText;
    /**
     * Only provinceName is assigned, by the area listener. cityName and areaName are only passed
     * back to the dialog as its preset.
     */
    private String provinceName, cityName, areaName;
    private String industryId, industryName;    //行业类别Id，Name
    private String businessId, businessName;    //经营范围Id，Name

    /**
     * Keeps the last non-empty industry id, so the business picker can be limited to scopes under
     * that industry.
     */
    private String parentIndustryId;

    private void initViews() {

        FcTitleTopBar topBar = findViewById(R.id.lineTop);
        topBar.setTitle("找商户/公司");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        View view = findViewById(R.id.view_industry);
        TextView labIndustry = view.findViewById(R.id.tv_lab);
        industryText = view.findViewById(R.id.tv_content);
        industryText.setText("选填");
        labIndustry.setText(R.string.industry_scope);
        view.setOnClickListener(this);

        view = findViewById(R.id.view_business);
        TextView labBusiness = view.findViewById(R.id.tv_lab);
        businessText = view.findViewById(R.id.tv_content);
        businessText.setText("全部");
        labBusiness.setText(R.string.manage_scope);
        view.setOnClickListener(this);

        view = findViewById(R.id.view_area);
        TextView labLocation = view.findViewById(R.id.tv_lab);
        areaText = view.findViewById(R.id.tv_content);
        areaText.setText("请选择省份");
        labLocation.setText(R.string.location);
        view.setOnClickListener(this);

        TextView searchTextView = findViewById(R.id.tv_search);
        searchTextView.setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanySearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The category ids are combined into one CategoryId extra. Business alone gives its own id,
     * industry alone gives the industry id, and both give "industryId,businessId", each sent along
     * with its display name. The screen finishes so Back from the results skips the filter form.
     */
    private void search() {
        Intent intent = new Intent(mContext, CompanySearchListActivity.class);
        if (TextUtils.isEmpty(industryId)) {
            if (!TextUtils.isEmpty(businessId)) {
                intent.putExtra("CategoryId", businessId);
                intent.putExtra("BusinessName", businessName);
            }
        } else {
            if (TextUtils.isEmpty(businessId)) {
                intent.putExtra("CategoryId", industryId);
                intent.putExtra("IndustryName", industryName);
            } else {
                intent.putExtra("CategoryId", industryId + "," + businessId);
                intent.putExtra("IndustryName", industryName);
                intent.putExtra("BusinessName", businessName);
            }
        }

        if (!TextUtils.isEmpty(provinceName)) {
            intent.putExtra("Province", provinceName);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every filter unchanged. On RESULT_OK the returned data is read
        // directly.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    industryId = data.getStringExtra("SELECT_CATEGORY_ID");
                    if (!TextUtils.isEmpty(industryId)) {
                        // A new industry clears the chosen business id so an old scope is not
                        // combined with the new industry. Only the label is reset to prompt for a
                        // new scope.
                        parentIndustryId = industryId;
                        businessId = "";
                    }
                    industryName = data.getStringExtra("SELECT_CATEGORY_NAME");
                    if (!TextUtils.isEmpty(industryName)) {
                        industryText.setText(industryName);
                        businessText.setText("请选择经营范围");
                    } else {
                        industryText.setText("请选择行业类别");
                    }
                    break;
                case 101:
                    // The business id and name are overwritten even when empty, which drops the
                    // business filter from the search.
                    businessId = data.getStringExtra("SELECT_CATEGORY_ID");
                    businessName = data.getStringExtra("SELECT_CATEGORY_NAME");
                    if (!TextUtils.isEmpty(businessName)) {
                        businessText.setText(businessName);
                    } else {
                        businessText.setText("请选择经营范围");
                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_area:
                AreaPickerDialog areaDialog = new AreaPickerDialog(mContext);
                // Single-level mode with a listener that keeps only the province, so the search
                // filters by province alone. The preset is applied after show().
                areaDialog.setMultiLevel(false);
                areaDialog.show();
                areaDialog.setArea(provinceName, cityName, areaName);
                areaDialog.setOnAreaSelectListener(new AreaPickerDialog.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(CodeValue province, CodeValue city, CodeValue county) {
                        provinceName = province.name;
                        areaText.setText(provinceName);
                    }
                });
                break;
            case R.id.view_industry:
                // The first argument is the same category type id that CompanyCardActivity matches
                // for its industry row. The result returns under request code 100.
                CategoryListActivity.start(mContext, "4d2d281e-de57-e611-b281-a00b61b73b60", "", "请选择行业类别", 100);
                break;
            case R.id.view_business:
                // The picker is limited to the chosen industry only when an industry was picked
                // and the business label has text. Otherwise every business scope is listed.
                if ((!TextUtils.isEmpty(parentIndustryId)) && (!TextUtils.isEmpty(businessText.getText().toString().trim()))) {
                    CategoryListActivity.start(mContext, "d167e625-de57-e611-b281-a00b61b73b60", parentIndustryId, "请选择经营范围", 101);
                } else {
                    CategoryListActivity.start(mContext, "d167e625-de57-e611-b281-a00b61b73b60", "", "请选择经营范围", 101);
                }

                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);

        setContentView(R.layout.activity_company_search);

        initViews();
    }
}
