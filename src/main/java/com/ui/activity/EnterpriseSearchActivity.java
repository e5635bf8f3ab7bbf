/*
 * Lets the user look up companies by phone number and ask to join one. The search widget passes a
 * key to searchCompany, and its result replaces the companies list, which showCompanies displays.
 * On the first call showCompanies builds the adapter; after that it only hands over the new list.
 * A join is either sent at once, or first opens EntJoinActivity for a verification code that comes
 * back through onActivityResult; both paths end in sendJoinRequest. On success the joined row's
 * RelationshipOfUs becomes 1 and only that row is redrawn.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.utils.DialogUtil;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.EnterpriseSearchAdapter;
import com.ui.widget.SearchViewEditText2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseSearchActivity extends UIActivity {

    /**
     * Request code passed to EntJoinActivity. onActivityResult matches it with the literal 100, so
     * the two must change together.
     */
    private final int requestCode=100;

    private SearchViewEditText2 svEditText;
    private EnterpriseSearchAdapter companyAdapter;
    private MyRecyclerView recyclerView;
    /**
     * Read by the search callback, the adapter listeners and onActivityResult, all of which index
     * it by adapter position. searchCompany may point this field at a new list object, so
     * showCompanies passes the current reference to the adapter each time.
     */
    private List<CompanyV1_1Dto> companies = new ArrayList<CompanyV1_1Dto>();

    private void initView() {
        svEditText = (SearchViewEditText2) findViewById(R.id.sve_search);
        svEditText.setEdtSearchTextHint("查找公司 请输入手机号搜索");
        //查询的回调
        svEditText.setOnOperClick(new SearchViewEditText2.OperListener() {

            @Override
            public void onOper(boolean isSearch, String key) {


                // A search carries the typed key to searchCompany; the other operation closes the
                // screen.
                if (isSearch)
                {
                    searchCompany(key);
                }
                else
                {
                 finish();
                }
            }
        });
        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Builds the join body with Id, VerifyCode and Message. code is null on the path without
     * verification. A JSONException is only printed, so the request still goes out with whatever
     * keys were added before it. The keyboard is hidden and the loading dialog shown before the
     * call, and the success callback dismisses it.
     */
    private void sendJoinRequest(final int position, String companyId, String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", companyId);
            jsonObject.put("VerifyCode", code);
            jsonObject.put("Message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogUtil.hideSoftInput(mContext);
        LoadingDialog.show(mContext, false);

        ApiRequests.joinCompany(jsonObject.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(Object data) {

                LoadingDialog.dismissOnHandler(mHandler);

                ToastUtils.showToast(mContext, "申请已发送");

                // position must still point at the same company as when the join began. Only that
                // row is marked 1 and redrawn, rather than the whole list being rebuilt.
                companies.get(position).RelationshipOfUs = 1;

                companyAdapter.notifyItemChanged(position);
            }

            @Override
            public void onResult(HttpResult result) {

            }
        }));
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context,EnterpriseSearchActivity.class);
        context.startActivity(intent);
    }

    private void searchCompany(String phoneNumber) {
        // Uri.encode escapes the phone number so characters such as + or spaces survive in the
        // query string. The query also requests the RelationshipOfUs field for each company.
        ApiRequests.getCompanies("?fields=RelationshipOfUs&phoneNumber=" + Uri.encode(phoneNumber), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(Object data) {

                List<CompanyV1_1Dto> companies = (List<CompanyV1_1Dto>) data;
                // A null or empty result clears the current list in place, so an adapter already
                // holding that same list object shows nothing. Otherwise the field is pointed at
                // the server's list.
                if (companies == null || companies.isEmpty()) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "未搜索到相关公司");
                    EnterpriseSearchActivity.this.companies.clear();
                } else {
                    EnterpriseSearchActivity.this.companies = companies;
                }

                showCompanies();
            }

            @Override
            public void onResult(HttpResult result) {

            }
        }));
    }

    private void showCompanies() {
        // The listeners read the companies field when a click happens, not when they are created,
        // so they always see the list most recently assigned by searchCompany.
        if (companyAdapter == null) {
            companyAdapter = new EnterpriseSearchAdapter(companies);
            recyclerView.setAdapter(companyAdapter);
            this.companyAdapter.setOnEnterpriseActionListener(new EnterpriseSearchAdapter.OnEnterpriseActionListener() {
                @Override
                public void onJoin(Object item, int position) {
                    CompanyV1_1Dto company = companies.get(position);
                    // A company that needs a verification code goes through EntJoinActivity, which
                    // returns the code and the position. Any other company is joined at once, with
                    // a greeting built from the member's RealName.
                    if (company.NeedJoinVerifyCode) {
                        EntJoinActivity.start(EnterpriseSearchActivity.this, requestCode, position);
                    } else {
                        sendJoinRequest(position, company.Id, null, "你好，我是" + UserSession.getMember().RealName);
                    }
                }

                @Override
                public void onItemClick(Object item, int position)
                {
                    CompanyV1_1Dto company = companies.get(position);
                    ApiHelper2.openEnterprise(mContext, mHandler, company.Id);
                }
            });
        }
        else {
            companyAdapter.setItems( companies);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The switch reads the requestCode parameter, which shadows the
        // field of the same name. If position_extra is missing it defaults to 0, the first row.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    int position = data.getIntExtra("position_extra", 0);
                    String code = data.getStringExtra("code_extra");
                    this.sendJoinRequest(position, this.companies.get(position).Id, code, "你好，我是" + UserSession.getMember().RealName);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_enterprise_search);
       this.asyncImageLoader = ImageManager.createLoader(mContext);
       initView();
    }
}
