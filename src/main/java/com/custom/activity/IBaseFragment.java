/*
 * Base fragment that creates a SafeHandler at construction, captures its host activity as a
 * Context once the activity is created, tears down the handler in onDestroy, and forwards resume
 * and pause to abstract onFragmentResume and onFragmentPause.
 */
package com.custom.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ui.SafeHandler;

public abstract class IBaseFragment extends Fragment implements View.OnClickListener {

    protected SafeHandler handler = new SafeHandler();
    protected Context activity;
    
    protected abstract void onFragmentResume();
    protected abstract void onFragmentPause();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // activity stays null until this callback has run.
        activity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

   
    @Override
    public void onDestroy() {
    	handler.destroy();
        super.onDestroy();
    }
 
    @Override
    public void onPause() {
    	super.onPause();

    	onFragmentPause();
    }

    @Override
    public void onResume() {
    	super.onResume();

    	onFragmentResume();
    }
}
