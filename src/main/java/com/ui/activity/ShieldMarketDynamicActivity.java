/*
 * Lets the user block or unblock the market updates of one company or one employee passed in as
 * intent extras, and shows how many people are blocked. Turning the switch posts a blacklist item
 * whose ViewHisMarketTalks flag is false to block and true to unblock. When the server returns an
 * item, the screen shows a toast and fetches a fresh count. The count is also fetched on every
 * onStart, and again when the blocked list opened under request code 100 returns RESULT_OK.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BlacklistItemV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemSwitchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场动态屏蔽
 *
 */
public class ShieldMarketDynamicActivity extends UIActivity {
    /**
     * Read from the intent in onICreate. Either may be null, and both the label and the request
     * body depend on which one is set.
     */
    private CompanyV1_1Dto company;
    private EmployeeDto employee;
    /**
     * Request code for the blocked list screen. onActivityResult compares against the literal 100,
     * so the two must stay equal.
     */
    private final int requestCode = 100;

    private TextView personNumberView;
    private String personCount;
    private View alreadyShieldView;

    private ItemSwitchView shieldSwitch;

    /**
     * The context must be an Activity, since it is cast for startActivityForResult. The DTOs
     * travel as Serializable extras and are read back with getSerializableExtra under the same
     * keys.
     */
    public static void start(Context context, CompanyV1_1Dto company, EmployeeDto employee, int
            requestCode) {
        Intent intent = new Intent(context, ShieldMarketDynamicActivity.class);
        intent.putExtra("Company_extra", company);
        intent.putExtra("Employee_extra", employee);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("市场动态屏蔽");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });
        shieldSwitch = (ItemSwitchView) findViewById(R.id.view_shield_dynamic);
        // The label names the target only when exactly one of company and employee is set; with
        // both or neither it keeps the layout's text.
        if (company != null && employee == null) {
            shieldSwitch.setLabText("屏蔽《" + company.BrandName + "》发布的市场动态");

        } else if (employee != null && company == null) {
            shieldSwitch.setLabText("屏蔽《" + employee.Name + "》发布的市场动态");

        }
        // Opening the switch blocks, through setShield(false), and closing it unblocks, through
        // setShield(true).
        shieldSwitch.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                setShield(false);
            }

            @Override
            public void onClose() {
                setShield(true);
            }

        });
        alreadyShieldView = findViewById(R.id.view_already_shield);
        personNumberView = (TextView) alreadyShieldView.findViewById(R.id.tv_person_number);

        alreadyShieldView.setOnClickListener(this);
        shieldSwitch.setOnClickListener(this);
    }

    /**
     * Fetches the blocked count for the current user. The failure callback is empty, so on error
     * the view keeps its previous number.
     */
    public void loadPersonNumber() {
        ApiRequests.getBlacklistCount("?MeId="+ UserSession.getUserId(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                    }

                    @Override
                    public void onResult(Object object) {
                        personCount = (String) object;
                        personNumberView.setText(personCount + "人");
                    }
                })
        );
    }

    /**
     * 设置屏蔽
     *
     * @param ViewHisMarketTalks true=不屏蔽这条数据；false=屏蔽这条数据。
     */
    public void setShield(final boolean ViewHisMarketTalks) {

        // MeId is always sent. CompanyId and EmployeeId are sent only when their object exists
        // with a non-empty Id, so both go out if both extras were given. Blocking a company with
        // Id c1 sends MeId, CompanyId c1 and ViewHisMarketTalks false.
        JSONObject params = new JSONObject();
        try {
            params.put("MeId", UserSession.getUserId());
            if (company != null && !TextUtils.isEmpty(company.Id)) {
                params.put("CompanyId", company.Id);
            }
            if (employee != null && !TextUtils.isEmpty(employee.Id)) {
                params.put("EmployeeId", employee.Id);
            }
            params.put("ViewHisMarketTalks", ViewHisMarketTalks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.createBlacklistItem(params.toString(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {
                        // The change was not saved, so the switch shows its previous state again.
                        shieldSwitch.setSwitch(ViewHisMarketTalks);
                    }

                    @Override
                    public void onResult(Object object) {
                        BlacklistItemV1_1Dto blacklistItem = (BlacklistItemV1_1Dto) object;
                        if (blacklistItem != null) {
                            // The toast follows the flag the server returned, not the one
                            // requested. A null item shows nothing and skips the count reload.
                            if (blacklistItem.ViewHisMarketTalks) {
                                ToastUtils.showToast(mContext, "取消屏蔽成功");
                            } else {
                                ToastUtils.showToast(mContext, "屏蔽成功");
                            }
                            loadPersonNumber();
                        }

                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only the blocked-list row has a case here. Other clicks, including the switch registered
        // in initView, get only the base handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_already_shield:
                ShieldMarketDynamicListActivity.start(mContext, requestCode);
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_shield_market_dynamic);
        Intent intent = getIntent();
        // Extras are read before initView because the label text and later requests depend on
        // company and employee.
        company = (CompanyV1_1Dto) intent.getSerializableExtra("Company_extra");
        employee = (EmployeeDto) intent.getSerializableExtra("Employee_extra");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadPersonNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    loadPersonNumber();
                    break;
            }
        }
    }
}
