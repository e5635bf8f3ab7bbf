/*
 * Searches members by a keyword and returns the one the user taps to the calling activity. The
 * search widget's callback runs searchMembers when isClick is true and finishes the screen
 * otherwise. searchMembers requests matches with the keyword and a fixed mode. The result either
 * replaces the members list or clears it and shows a toast. refreshList builds the adapter on the
 * first result and later only passes it the current list. Tapping an item puts the member under
 * "member_extra", sets RESULT_OK and finishes.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.adapter.AccountSearchAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.SearchViewEditText2;

import java.util.ArrayList;
import java.util.List;

public class AccountSearchActivity extends UIActivity
{

    /**
     * Stays without an adapter until the first search result arrives in refreshList.
     */
    private MyRecyclerView recyclerView;
    /**
     * Swapped by reference for the server's list when results arrive, and cleared in place when a
     * search finds nothing.
     */
    private List<MemberV1_1Dto> members = new ArrayList<>();
    private AccountSearchAdapter adapter;

    private void initView()
    {
        FcTitleTopBar line = (FcTitleTopBar) findViewById(R.id.lineTop);
        line.setTitle("搜索员工");
        line.setOnLeftClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                finish();
            }
        });

        SearchViewEditText2 searchText = (SearchViewEditText2) findViewById(R.id.sve_search);
        searchText.setEdtSearchTextHint("按员工注册手机号搜索");
        searchText.setOnOperClick(new SearchViewEditText2.OperListener()
        {
            @Override
            public void onOper(boolean isClick, String keyword)
            {
                // false means the widget reported a non-search action, which closes the screen
                // without a result.
                if(isClick)
                {
                    searchMembers(keyword);
                }
                else
                {
                    finish();
                }
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The chosen member comes back in onActivityResult under this requestCode, in the
     * "member_extra" extra.
     */
    public static void startForResult(Activity activity, int requestCode)
    {
        Intent starter = new Intent(activity, AccountSearchActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    private void searchMembers(String keyword)
    {
        // The keyword goes into the query string URL-encoded; mode is always RelEmployee.
        ApiRequests.getAccountMembers("?keyword=" + Uri.encode(keyword) + "&mode=RelEmployee", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener()
        {
            @Override
            public void onResult(HttpResult result)
            {

            }

            @Override
            public void onResult(Object tag)
            {
                // Unchecked cast; a tag of any other type would throw ClassCastException here.
                List<MemberV1_1Dto> dtos = (List<MemberV1_1Dto>) tag;
                // A null list and an empty list are both treated as no match: the old rows are
                // removed and the toast is shown.
                if(dtos == null || dtos.isEmpty())
                {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "未搜索到相关用户");
                    members.clear();
                    refreshList();
                }
                else
                {
                    // The adapter receives this new reference through setItems in refreshList, so
                    // the two stay on the same list.
                    members = dtos;
                    refreshList();
                }
            }
        }));
    }

    private void refreshList()
    {
        // Built lazily, so the click listener is attached only once, whatever the number of
        // searches.
        if(adapter == null)
        {
            adapter = new AccountSearchAdapter(members);
            adapter.setOnItemClickListener(new AccountSearchAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(Object item, int position)
                {
                    MemberV1_1Dto member = (MemberV1_1Dto) item;
                    Intent data = new Intent();
                    // The whole member object is put in the result, so the caller gets it without
                    // a second lookup.
                    data.putExtra("member_extra", member);
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onItemLongClick(Object item, int position)
                {

                }
            });
            recyclerView.setAdapter(adapter);
        }
        else
        {
            // Also reached after an empty result, when members is the same list that was just
            // cleared.
            adapter.setItems(members);
        }
    }

    /**
     * Overrides onCreate and not onICreate as the other screens do. It creates the inherited
     * asyncImageLoader before initView builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_search);
        asyncImageLoader = ImageManager.createLoader(mContext);
        initView();
    }
}
