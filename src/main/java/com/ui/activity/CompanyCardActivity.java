/*
 * Shows a company's card from a CompanyV1_1Dto passed in the intent and lets a signed-in user add
 * it to favorites or remove it. The caller chooses the mode: start passes only the company, while
 * startForResult also passes a favorite id that switches the card to removal. onICreate reads both
 * extras, then initViews labels the rows and the favorite button, and fillData copies the company
 * fields into them. A successful removal returns RESULT_OK and closes the card so the calling
 * screen can react.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCardActivity extends UIActivity {
    private ImageView headImage;

    private TextView titleNameText, nameText, areaText, industryText, addressText, serviceTelText;

    private CompanyV1_1Dto company;
    /**
     * A non-empty value means the card was opened from a saved favorite. It is the id that
     * cancelFavorite deletes, and it selects the cancel wording on the button. It is null when the
     * card is opened through start.
     */
    private String favoritedId;

    public static void start(Context context, CompanyV1_1Dto company) {
        Intent intent = new Intent(context, CompanyCardActivity.class);
        intent.putExtra("companyV1_1Dto_extra", company);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because the cast below fails for any other Context. The
     * caller's onActivityResult gets requestCode back with RESULT_OK after a removal.
     */
    public static void startForResult(final Context context, final CompanyV1_1Dto company, String id, int requestCode) {
        Intent intent = new Intent(context, CompanyCardActivity.class);
        intent.putExtra("companyV1_1Dto_extra", company);
        intent.putExtra("IsFavoritedId", id);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initViews() {

        FcTitleTopBar topBar = findViewById(R.id.lineTop);
        topBar.setTitle("公司名片");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        headImage = findViewById(R.id.img_head);

        // Each row is an included layout holding tv_lab and tv_content, so one View variable is
        // reused to reach the label and content of each row in turn.
        View view = findViewById(R.id.view_company_name);
        TextView labName = view.findViewById(R.id.tv_lab);
        nameText = view.findViewById(R.id.tv_content);
        labName.setText("公司名称");

        view = findViewById(R.id.view_contact);
        TextView labContact = view.findViewById(R.id.tv_lab);
        serviceTelText = view.findViewById(R.id.tv_content);
        labContact.setText("联系方式");

        view = findViewById(R.id.view_area);
        TextView labArea = view.findViewById(R.id.tv_lab);
        areaText = view.findViewById(R.id.tv_content);
        labArea.setText("所在地区");

        view = findViewById(R.id.view_detailed_address);
        TextView labAddress = view.findViewById(R.id.tv_lab);
        addressText = view.findViewById(R.id.tv_content);
        labAddress.setText("详细地址");

        view = findViewById(R.id.view_industry);
        TextView labIndustry = view.findViewById(R.id.tv_lab);
        industryText = view.findViewById(R.id.tv_content);
        labIndustry.setText("行业类别");

        TextView enshrineTextView = findViewById(R.id.tv_enshrine);
        // Taps land in this activity's onClick, which checks login state and favorite state before
        // sending any request.
        enshrineTextView.setOnClickListener(this);

        // The button text depends only on favoritedId and not on company.IsFavorited, so an
        // already favorited company opened through start still reads as "add".
        if(!TextUtils.isEmpty(favoritedId)){
            enshrineTextView.setText("取消收藏该公司");
        }else{
            enshrineTextView.setText("收藏公司名片");
        }

        titleNameText=findViewById(R.id.tv_company_name);
    }

    private void fillData() {

        if (company != null) {
            setTextOrHint(company.Name, nameText);
            setTextOrHint(company.ServiceTel, serviceTelText);
            setTextOrHint(company.Address, addressText);
            // The area parts are joined with no separator and empty parts are skipped. For
            // example, province "A", an empty city and area "C" give "AC". If all three are empty,
            // setTextOrHint leaves the row blank.
            String areaStr = "";
            if (!TextUtils.isEmpty(company.ResidentProvince)) {
                areaStr += company.ResidentProvince;
            }
            if (!TextUtils.isEmpty(company.ResidentCity)) {
                areaStr += company.ResidentCity;
            }
            if (!TextUtils.isEmpty(company.ResidentArea)) {
                areaStr += company.ResidentArea;
            }
            setTextOrHint(areaStr, areaText);
            String categoryText = "";
            if (company.Categories != null) {
                for (CompanyCategory companyCategory : company.Categories) {
                    // Only categories of this fixed type count toward the industry row, and if
                    // several match, the last one wins. A match named "其它" shows the company's
                    // custom industry text instead, when that text is present.
                    if (companyCategory.TypeId.equals("4d2d281e-de57-e611-b281-a00b61b73b60")) {
                        if (companyCategory.Name.equals("其它") && !TextUtils.isEmpty(company.CustomIndustryCategories)) {
                            categoryText = company.CustomIndustryCategories;
                        } else {
                            categoryText = companyCategory.Name;
                        }
                    }
                }
            }
            // The industry is shown as hint text rather than content, so it renders in the hint
            // style of the TextView.
            industryText.setHint(categoryText);


            if (!TextUtils.isEmpty(company.VisualizationImgUrl)) {
                // The image is requested at the full screen width and 200dp high. This relies on
                // asyncImageLoader, which onICreate creates before calling fillData.
                asyncImageLoader.display(headImage, company.VisualizationImgUrl, asyncImageLoader, mContext, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));
            }
            titleNameText.setText(company.Name);
        }
    }

    /**
     * A non-empty string becomes the content. An empty or null string only clears the hint, so any
     * text already in the view stays.
     */
    public void setTextOrHint(String str, TextView textView) {
        if (!TextUtils.isEmpty(str)) {
            textView.setText(str);
        } else {
            textView.setHint("");
        }
    }

    private void addFavorite() {
        JSONObject data = new JSONObject();
        try {
            // Requires an employee in the session. onClick lets only non-guests reach this method.
            data.put("EmployeeId", UserSession.getEmployee().Id);
            data.put("RelType", "Company");
            data.put("RelId", company.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LoadingDialog.showWithMessage(mContext, false, "收藏公司中...");
        ApiRequests.addEmployeeFavorite(data.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(Object data) {
                // The dialog is dismissed through mHandler in both the success and failure
                // callbacks, so it never stays on screen after a reply.
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "收藏成功");
            }

            @Override
            public void onResult(HttpResult hr) {
                LoadingDialog.dismissOnHandler(mHandler);
                // On failure the HttpResult's own text is shown as the message.
                ToastUtils.showToast(mContext, hr.toString());
            }
        }));
    }

    private void cancelFavorite() {
        LoadingDialog.showWithMessage(mContext, false, "取消收藏公司中...");
        ApiRequests.deleteEmployeeFavorite(favoritedId, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "取消成功");
                // Lets a caller that used startForResult know the favorite is gone, for example so
                // it can reload its list, before the card closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onResult(HttpResult hr) {
                // A failed removal only closes the dialog, and the card stays open in cancel mode.
                LoadingDialog.dismissOnHandler(mHandler);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_enshrine:
                if (UserSession.isGuest()) {
                    AvatarLoader.promptLogin(mContext);
                } else {
                    if (company != null) {
                        // A company flagged IsFavorited only shows a toast unless the card was
                        // opened from a favorite (favoritedId set), which removes it.
                        if (company.IsFavorited && TextUtils.isEmpty(favoritedId)) {
                            ToastUtils.showToast(mContext, "已经收藏该公司");
                        } else {
                            if (TextUtils.isEmpty(favoritedId)) {
                                // No favorite id means add mode. On success the card stays open
                                // and no result is set.
                                addFavorite();

                            } else {
                                cancelFavorite();
                            }

                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_company_card);
        // The loader must exist before fillData runs, because fillData uses it to display the
        // header image.
        asyncImageLoader = ImageManager.createLoader(mContext);
        company = (CompanyV1_1Dto) getIntent().getSerializableExtra("companyV1_1Dto_extra");
        // Must be read before initViews, which picks the button wording from it.
        favoritedId = getIntent().getStringExtra("IsFavoritedId");
        initViews();
        fillData();
    }
}
