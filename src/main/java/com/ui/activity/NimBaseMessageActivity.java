/*
 * Base class for chat screens. Subclasses supply the layout, view setup and MessageFragment. On
 * create and on every new intent, it reads the chat account and a SessionCustomization from the
 * intent extras and puts a new fragment into the container. Activity results go to both the
 * fragment and the customization. Back presses go to the fragment first.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;

public abstract class NimBaseMessageActivity extends UIActivity {

    // 聊天对象
    protected String account;

    private MessageFragment messageFragment;
    /**
     * Null when the intent carries no "customization" extra. onActivityResult skips it in that
     * case.
     */
    private SessionCustomization customization;

    private void onRefresh() {
        account = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    protected abstract int getLayoutId();
    protected abstract MessageFragment createMessageFragment();
    protected abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The order matters: the layout and views exist before onRefresh, and onRefresh sets
        // account before createMessageFragment runs, so the fragment factory can read it.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        onRefresh();

        // add MessageFragment
        messageFragment = (MessageFragment) replaceFragment(createMessageFragment());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A chat opened while this one is on top: take over its contact and fragment.
        setIntent(intent);
        onRefresh();
        messageFragment = (MessageFragment) replaceFragment(createMessageFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public TFragment replaceFragment(TFragment fragment) {
        return replaceFragmentWithBackStack(fragment, false);
    }

    protected TFragment replaceFragmentWithBackStack(TFragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces whatever sits in the fragment's own container id. commitAllowingStateLoss lets
        // the commit go through after state is saved. Any exception it throws is swallowed, and
        // the fragment is returned either way.
        fragmentTransaction.replace(fragment.getContainerId(), fragment);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment handles Back first. The activity only closes when there is no fragment or
        // the fragment returns false.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
