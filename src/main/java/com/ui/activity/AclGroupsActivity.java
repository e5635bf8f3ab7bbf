/*
 * Shows friend groups passed in the starting Intent as an expandable list, with a message when
 * there are none. start puts the list under "FriendGroups" through a Serializable cast. onICreate
 * sets the layout, finds the views and then, only if that extra is present, calls setFriendGroups.
 * setFriendGroups updates the field and calls refreshList. refreshList creates the adapter on its
 * first call, then passes the list to it and shows or hides the result view. Without the extra,
 * refreshList never runs and the result view keeps its layout state.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroup;

import com.ui.Callback;
import com.ui.adapter.ContactExpandableAdapter;
import com.ui.widget.FcResultView;
import com.ui.widget.FcTitleTopBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AclGroupsActivity extends UIActivity
{
    /**
     * Starts as an empty list so refreshList can call isEmpty without a null check.
     */
    private List<FriendGroup> friendGroups = new ArrayList<>();
    private ExpandableListView listView;
    private ContactExpandableAdapter adapter;
    private FcResultView resultView;

    private void initView()
    {
        FcTitleTopBar line = (FcTitleTopBar) findViewById(R.id.lineTop);
        line.setTitle("该动态可见分组");
        line.setOnLeftClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                finish();
            }
        });

        resultView = (FcResultView) findViewById(R.id.view_result);
        listView = (ExpandableListView) findViewById(R.id.exp_lsv);
    }

    public static void start(Context context, List<FriendGroup> friendGroups)
    {
        Intent starter = new Intent(context, AclGroupsActivity.class);
        // The cast needs the concrete list to be Serializable, as ArrayList is; any other list
        // type throws ClassCastException here.
        starter.putExtra("FriendGroups", (Serializable) friendGroups);
        context.startActivity(starter);
    }

    private void setFriendGroups(List<FriendGroup> friendGroups)
    {
        // A null or empty input clears the current list in place, so refreshList always sees a
        // non-null list.
        if(friendGroups == null || friendGroups.isEmpty())
        {
            this.friendGroups.clear();
        }
        else
        {
            this.friendGroups = friendGroups;
        }
        refreshList();
    }

    private void refreshList()
    {
        if(adapter == null)
        {
            // Created on the first refresh, so the listeners below are attached once.
            adapter = new ContactExpandableAdapter(mContext, friendGroups);
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {
                // Returning false does not consume the tap, so the default handling for the list
                // still applies.
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                {
                    return false;
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    return false;
                }
            });
        }
        else
        {
            adapter.setGroups(friendGroups);
        }
        // Checked after the adapter update, so the message matches the list just shown.
        if(friendGroups.isEmpty())
        {
            resultView.setVisibility(View.VISIBLE);
            resultView.setTvResult("该动态可见为空");
        }
        else
        {
            resultView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState)
    {
        super.onICreate(savedInstanceState);
        // This layout must contain lineTop, view_result and exp_lsv, which initView looks up.
        setContentView(R.layout.activity_customers);
        Intent starIntent = getIntent();
        initView();

        if(starIntent.hasExtra("FriendGroups"))
        {
            // Unchecked cast back to the list type that start put into the Intent.
            List<FriendGroup> result = (List<FriendGroup>) starIntent.getSerializableExtra("FriendGroups");
            setFriendGroups(result);
        }
    }
}
