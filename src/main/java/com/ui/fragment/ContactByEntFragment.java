/*
 * Lists the user's friends grouped by enterprise in an expandable list. A header row offers
 * search, new friends with an unread badge, company search and add-group. Groups come from
 * FriendGroupCache on creation and on each ListenerHub refresh, or from
 * ApiHelper2.loadFriendGroups after GroupManagementActivity returns RESULT_OK for request 100.
 * Both paths end in setGroups, which feeds the adapter through refreshAdapter. Guests get an empty
 * list and a login prompt for each header action except company search. The reminder and
 * ListenerHub registrations made in onActivityCreated are removed in onDestroyView.
 */
package com.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroupByEnt;

import com.custom.widget.TipsView;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.ui.ApiHelper2;
import com.ui.AvatarLoader;
import com.ui.FriendGroupCache;
import com.ui.ListenerHub;
import com.ui.UserSession;
import com.ui.activity.CompanySearchActivity;
import com.ui.activity.FriendNewActivity;
import com.ui.activity.GroupManagementActivity;
import com.ui.activity.SearchLocalFriendsActivity;
import com.ui.adapter.EnterpriseGroupAdapter;
import com.ui.widget.HeadViewFriends;
import com.ui.widget.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按企业联系人
 */
public class ContactByEntFragment extends UIFragment implements ReminderManager.UnreadNumChangedCallback, ListenerHub.RefreshListener {

    private View rootView;
    private MyExpandableListView friendList;
    /**
     * Created on the first refreshAdapter call; later calls pass it the current list instead of
     * building a new one.
     */
    private EnterpriseGroupAdapter friendAdapter;
    /**
     * Starts as an empty list so the first adapter is never built with null.
     */
    private List<FriendGroupByEnt> groups = new ArrayList<>();
    private boolean guest;
    private TipsView friendTips;

    /**
     * Null or empty input clears, in place, the list the field currently refers to, so an adapter
     * holding that same list sees zero groups. Non-empty input replaces the field with the
     * caller's list object itself. Either way refreshAdapter then hands the list to the adapter.
     */
    private void setGroups(List<FriendGroupByEnt> groups) {
        if (groups == null || groups.isEmpty()) {
            this.groups.clear();
        } else {
            this.groups = groups;
        }
        refreshAdapter();
    }

    private void registerContactObserver(boolean enable) {
        if (enable) {
            ListenerHub.addRefreshListener(this);
        } else {
            ListenerHub.removeRefreshListener(this);
        }
    }

    private void registerReminder(boolean enable) {
        if (enable) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    private void initView() {
        friendList = (MyExpandableListView) rootView.findViewById(R.id.exp_lsv);
        // Clearing the adapter makes the next refreshAdapter build a new one for the list view
        // just found, rather than updating an adapter bound to an earlier view.
        friendAdapter = null;
        HeadViewFriends headView = new HeadViewFriends(activity);
        // The header is added before any adapter is set on the list.
        friendList.addHeaderView(headView);
        friendTips = headView.getTipview();
        headView.setListener(new HeadViewFriends.HeadClickListener() {

            @Override
            public void onSearchClick() {
                if (guest) {
                    AvatarLoader.promptLogin(activity);
                } else {
                    SearchLocalFriendsActivity.start(activity);
                }
            }

            @Override
            public void onFriendsClick() {
                if (guest) {
                    AvatarLoader.promptLogin(activity);
                } else {
                    FriendNewActivity.start(activity);
                }
            }

            @Override
            public void onCompanyClick() {
                CompanySearchActivity.start(activity);
            }

            @Override
            public void onAddGroupClick() {
                if (guest) {
                    AvatarLoader.promptLogin(activity);
                } else {
                    Intent intent = new Intent(activity, GroupManagementActivity.class);
                    intent.putExtra("tag", "person");
                    // Request code 100 is the one onActivityResult checks before reloading friends
                    // from the server.
                    startActivityForResult(intent, 100);
                }
            }
        });
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View footView = mInflater.inflate(R.layout.footview_friends, null);
        footView.findViewById(R.id.btn_group).setOnClickListener(this);
    }

    private void refreshAdapter() {
        if (friendAdapter == null) {
            // The adapter receives the same list object as the groups field, so both index the
            // same groups.
            friendAdapter = new EnterpriseGroupAdapter(activity, groups);
            friendList.setAdapter(friendAdapter);
            friendList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // Looks up the tapped friend in the groups field; refreshAdapter keeps the
                    // field and the adapter on the same list, so group and child positions line up
                    // with the rows shown. Returning false leaves the click unconsumed.
                    String accId = groups.get(groupPosition).Friends.get(childPosition).Friend.AccId;
                    SessionHelper.startMyP2P(activity, accId);
                    return false;
                }
            });
            friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // Long presses are not consumed and trigger no action.
                    return false;
                }
            });
        } else {
            friendAdapter.setGroups(groups);
        }
    }

    private void loadFriends() {
        // The result arrives through the fragment's handler and is cast unchecked to a list of
        // enterprise groups; a null or empty result clears the list through setGroups.
        ApiHelper2.loadFriendGroups(handler, new ApiHelper2.DataCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object data) {
                List<FriendGroupByEnt> groups = (List<FriendGroupByEnt>) data;
                setGroups(groups);
            }
        });
    }

    private void loadGroupData() {
        // Guests skip the cache and pass null, which setGroups turns into an empty list.
        List<FriendGroupByEnt> groups = !guest ? FriendGroupCache.getInstance().getFriendGroupsByEnt() : null;
        setGroups(groups);
    }

    private void refreshNewFriendCount() {
        friendTips.setData(ReminderUtils.getNewFriendCounts());
    }

    /**
     * Called through ListenerHub when contact data changes; re-reads the cache rather than the
     * server.
     */
    @Override
    public void onRefresh() {
        loadGroupData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Must be set before initView and loadGroupData, since the header actions and the data
        // source both depend on it.
        guest = UserSession.isGuest();
        initView();
        loadGroupData();
        registerReminder(true);
        registerContactObserver(true);
        // Seeds the badge with the current new-friend count; later changes arrive through
        // onUnreadNumChanged.
        refreshNewFriendCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    loadFriends();// 刷新好友列表
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_firends:
                FriendNewActivity.start(activity);
                break;
            case R.id.btn_group:// 添加分组
                Intent intent = new Intent(activity, GroupManagementActivity.class);
                intent.putExtra("tag", "person");
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_enterprise, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view because both callbacks update views in the hierarchy that is
        // being torn down.
        registerContactObserver(false);
        registerReminder(false);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only reminder id 5 updates the new-friend badge; every other id is ignored.
        int id = item.getId();
        switch (id) {
            case 5:
                friendTips.setData(item.getUnread());
                break;
            default:
                break;
        }
    }
}
