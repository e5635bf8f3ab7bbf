/*
 * Shows the cached friend groups in an expandable list and returns as soon as one friend is
 * tapped. loadGroups reads FriendGroupCache and passes the groups to setGroups, which builds the
 * adapter once through setupAdapter. A child click finds the friend by group and child position in
 * the shared groups list. It then calls returnResult, which sets RESULT_OK with a one-element list
 * of account ids and finishes.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;

import com.ui.Callback;
import com.ui.FriendGroupCache;
import com.ui.adapter.FriendGroupAdapter2;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupFriendActivity extends UIActivity {
    private ExpandableListView groupList;
    private List<FriendGroup> groups = new ArrayList<>();
    private FriendGroupAdapter2 adapter;

    private void initViews() {
        groupList = (ExpandableListView) findViewById(R.id.exp_lsv);
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("选择好友");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
    }

    /**
     * The caller gets the ids in onActivityResult, under the key RESULT_DATA and with the request
     * code it passed here.
     */
    public static void startForResult(Activity context, int requestCode) {
        final Intent intent = new Intent(context, SelectGroupFriendActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new FriendGroupAdapter2(mContext, groups);
            groupList.setAdapter(adapter);
            groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Both positions index the same groups list the adapter was given, so that
                    // list must not change between display and click.
                    FriendGroup friendGroup = groups.get(groupPosition);
                    Friend friend = friendGroup.Friends.get(childPosition);
                    String accountId = friend.Friend.AccId;
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(accountId);
                    //就是说点击就返回回去了。且只选了一份
                    SelectGroupFriendActivity.this.returnResult(ids);
                    return false;
                }
            });

        } else {
            adapter.setItems(groups);
        }
    }

    /**
     * 设置数据，直接从缓存中获取
     */
    private void loadGroups() {
        List<FriendGroup> friendGroups = FriendGroupCache.getInstance().getFriendGroups();
        setGroups(friendGroups);
    }

    /**
     * Puts the list under RESULT_DATA, marks the result OK and closes the screen; the caller reads
     * it with getStringArrayListExtra.
     */
    public void returnResult(ArrayList<String> friends) {
        final Intent data = new Intent();
        data.putStringArrayListExtra("RESULT_DATA", friends);
        setResult(RESULT_OK, data);
        finish();
    }

    public void setGroups(List<FriendGroup> groups) {
        // A non-empty list replaces groups. A null or empty one clears the current list instead,
        // so the adapter is still set up, just with no rows.
        if (groups != null && !groups.isEmpty()) {
            this.groups = groups;
        } else {
            this.groups.clear();
        }
        setupAdapter();
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend_group);
        initViews();
        loadGroups();
    }
}
