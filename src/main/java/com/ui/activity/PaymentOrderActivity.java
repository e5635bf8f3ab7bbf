/*
 * Shows the payment order screen: it inflates its layout, titles the top bar, and makes the bar's
 * left button finish the activity, so back navigation simply closes this screen without returning
 * a result.
 */
package com.ui.activity;

import android.os.Bundle;

import cc.evtetia.bizim.R;

import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

public class PaymentOrderActivity extends UIActivity {

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
        initView();
    }

    private void initView() {
        FcTitleTopBar topBar = findViewById(R.id.lineTop);
        topBar.setTitle("支付订单");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });
    }


}
