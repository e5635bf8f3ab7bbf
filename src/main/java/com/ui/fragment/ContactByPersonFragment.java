/*
 * Shows contacts in person-defined groups in an expandable list, with two data modes chosen by the
 * guest flag. Signed-in users see FriendGroup lists from FriendGroupCache, or from
 * ApiHelper2.loadFriends after group management returns. Guests see preset groups fetched through
 * ApiRequests.getPresetGroups. refreshAdapter builds a FriendGroupAdapter2 for the active mode on
 * its first call and pushes new data into it afterwards. onDestroyView nulls the adapter so a
 * recreated view gets a fresh one. Reminder and ListenerHub registrations made in
 * onActivityCreated are removed in both onDestroyView and onDestroy.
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
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.PresetGroupV1_1Dto;

import com.custom.widget.TipsView;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.FriendGroupCache;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.activity.CompanySearchActivity;
import com.ui.activity.FriendNewActivity;
import com.ui.activity.GroupManagementActivity;
import com.ui.activity.SearchLocalFriendsActivity;
import com.ui.adapter.FriendGroupAdapter2;
import com.ui.widget.HeadViewFriends;
import com.ui.widget.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按人联系人
 */
public class ContactByPersonFragment extends UIFragment implements ReminderManager.UnreadNumChangedCallback, ListenerHub.RefreshListener {

    private View rootView;
    private MyExpandableListView friendList;
    /**
     * Built on the first refreshAdapter call and set back to null in onDestroyView.
     */
    private FriendGroupAdapter2 friendAdapter;
    /**
     * Member-mode data; starts empty so the adapter is never built with null.
     */
    private List<FriendGroup> groups = new ArrayList<>();
    /**
     * Guest-mode data; replaced only when a preset fetch returns a non-empty list.
     */
    private List<PresetGroupV1_1Dto> presetGroups = new ArrayList<>();
    /**
     * Chooses the data mode and the adapter constructor; assigned once in onActivityCreated.
     */
    private boolean guest;
    private TipsView friendTips;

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
        HeadViewFriends headView = new HeadViewFriends(activity);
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
                    startActivityForResult(intent, 100);
                }
            }
        });
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View footView = mInflater.inflate(R.layout.footview_friends, null);
        footView.findViewById(R.id.btn_group).setOnClickListener(this);
    }

    /**
     * On the first call, guests get an adapter built from presetGroups with the extra true
     * argument and no click listeners. Signed-in users get one built from groups, with a child
     * click that opens a chat. Later calls only push the list for the current mode into the
     * existing adapter.
     */
    private void refreshAdapter() {
        if (friendAdapter == null) {
            if (guest) {
                friendAdapter = new FriendGroupAdapter2(activity, presetGroups, true);
                friendList.setAdapter(friendAdapter);
            } else {
                friendAdapter = new FriendGroupAdapter2(activity, groups);
                friendList.setAdapter(friendAdapter);
                friendList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                            int childPosition, long id) {
                        // Indexes the groups field, which refreshAdapter keeps as the same list
                        // the adapter holds, so group and child positions match the rows shown.
                        // Returning false leaves the click unconsumed.
                        String accId = groups.get(groupPosition).Friends.get(childPosition).Friend.AccId;
                        SessionHelper.startMyP2P(activity, accId);
                        return false;
                    }
                });
                friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        return false;
                    }
                });
            }
        } else {
            if (guest) {
                friendAdapter.setPresetGroups(presetGroups);
            } else {
                friendAdapter.setItems(groups);
            }
        }
    }

    /**
     * Runs after group management returns OK: guests re-fetch presets, and signed-in users fetch
     * from the server rather than the cache.
     */
    private void loadFriends() {
        if (guest) {
            loadPresetGroups();
        } else {
            ApiHelper2.loadFriends(handler, new ApiHelper2.DataCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Object data) {
                    List<FriendGroup> groups = (List<FriendGroup>) data;
                    setGroups(groups);
                }
            });
        }
    }

    /**
     * Used on creation and on each ListenerHub refresh: signed-in users read the cache
     * synchronously, and guests trigger an asynchronous preset fetch.
     */
    private void loadGroupData() {
        if (!guest) {
            List<FriendGroup> groups = FriendGroupCache.getInstance().getFriendGroups();
            setGroups(groups);
        } else {
            loadPresetGroups();
        }
    }

    private void refreshNewFriendCount() {
        friendTips.setData(ReminderUtils.getNewFriendCounts());
    }

    @Override
    public void onRefresh() {
        loadGroupData();
    }

    /**
     * Null or empty input clears, in place, the list the field refers to; non-empty input makes
     * the field point at the caller's list, with no copy. Either way refreshAdapter runs
     * afterwards.
     */
    public void setGroups(List<FriendGroup> groups) {
        if (groups == null || groups.isEmpty()) {
            this.groups.clear();
        } else {
            this.groups = groups;
        }
        refreshAdapter();
    }

    /**
     * The reply is delivered through the handler to the Object overload; the HttpResult overload
     * has an empty body and changes nothing.
     */
    public void loadPresetGroups() {
        ApiRequests.getPresetGroups("", new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object data) {
                List<PresetGroupV1_1Dto> dto = (List<PresetGroupV1_1Dto>) data;
                // A null or empty reply keeps the previous presets and skips refreshAdapter. So if
                // a guest's first fetch returns an empty list, no adapter is ever built and the
                // list shows only its header.
                if (dto != null && !dto.isEmpty()) {
                    presetGroups = dto;
                    refreshAdapter();
                }
            }

            @Override
            public void onResult(HttpResult result) {
            }
        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Must be set before initView and loadGroupData, because the data mode and the header
        // actions depend on it.
        guest = UserSession.isGuest();
        initView();
        loadGroupData();
        registerReminder(true);
        registerContactObserver(true);
        // Seeds the badge with the current new-friend count; later updates arrive through
        // onUnreadNumChanged.
        refreshNewFriendCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Reloads in the mode chosen by guest, only for request 100 with RESULT_OK.
                    loadFriends();// 刷新好友列表
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_group:// 添加分组
                Intent intent = new Intent(activity, GroupManagementActivity.class);
                intent.putExtra("tag", "person");
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_person, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same removals also run in onDestroyView, which the fragment lifecycle calls before
        // onDestroy.
        registerContactObserver(false);
        registerReminder(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerContactObserver(false);
        registerReminder(false);
        // Nulling the adapter makes the next refreshAdapter after the view is recreated build a
        // new adapter and attach it to the new list view.
        friendAdapter = null;
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only reminder id 5 updates the new-friend badge; every other id is ignored.
        int id = item.getId();
        switch (id) {
            case 5:
                friendTips.setData(item.getUnread());
                break;
        }
    }
}
