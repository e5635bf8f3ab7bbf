/*
 * Company-dynamics screen that only runs the base activity's setup and sets no layout.
 */
package com.ui.activity;

import android.os.Bundle;

/**
 * 公司动态
 */
public class EnterpriseDynamicActivity  extends UIActivity {
    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
    }
}
