/*
 * Shows the signed-in user's company name and job title, both read from UserSession, as rows that
 * open other screens. The name row opens the session's enterprise and the QR row opens the user's
 * own QR card.
 */
package com.ui.activity;

import android.os.Bundle;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect3;

public class CompanyBelongActivity extends UIActivity {

    private MemberV1_1Dto member;
    private ItemEditSelect3 entNameView;
    private ItemEditSelect3 entPositionView;
    private ItemEditSelect3 qrCardView;

    private void initViews() {

        FcTitleTopBar topBar = findViewById(R.id.lineTop);
        topBar.setTitle("所属公司");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        entNameView = findViewById(R.id.view_ent_name);
        entNameView.setLabText("公司名称");
        // The row starts blank and keeps that text when the session has no company for the current
        // id.
        entNameView.setContentText("");
        entNameView.setImgMoreVisible(true);
        entNameView.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                // Opens the session's current company through ApiHelper2 and not the one named by
                // the `member` extra.
                ApiHelper2.openEnterprise(mContext, mHandler, UserSession.getCompanyId());
            }
        });

        entPositionView = findViewById(R.id.view_ent_position);
        entPositionView.setLabText("公司职位");
        // This row has no delegate, so tapping the position does nothing.
        entPositionView.setContentText("");

        qrCardView = findViewById(R.id.view_qr_card);
        qrCardView.setLabText("二维码名片");
        qrCardView.setQrcodeStyle();
        qrCardView.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                QrMineActivity.start(mContext);
            }
        });

        // The company is looked up by the session's current company id, so both lookups must agree
        // on which company is active.
        CompanyV1_1Dto company = UserSession.getCompany(UserSession.getCompanyId());
        if (company != null) {
            entNameView.setContentText(company.Name);
        }
        EmployeeDto employeeDto = UserSession.getEmployee();
        // With no employee in the session the position row stays at the empty text set above.
        if (employeeDto != null) {
            entPositionView.setContentText(employeeDto.JobTitle);
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_company_belong);
        // The rows show the session company and position, whichever member is passed.
        member = (MemberV1_1Dto) getIntent().getSerializableExtra("member_extra");
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }
}
