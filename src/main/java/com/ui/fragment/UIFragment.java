/*
 * Base fragment that reports each subclass as an analytics page through Umeng's MobclickAgent,
 * starting it when the fragment resumes and ending it when it pauses, keyed by the full class
 * name.
 */
package com.ui.fragment;

import android.view.View;

import com.custom.activity.IBaseFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class UIFragment extends IBaseFragment {
    protected final String simpleName = getClass().getSimpleName();

    @Override
    protected void onFragmentResume() {
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    protected void onFragmentPause() {
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onClick(View v) {
    }
}
