/*
 * Filters the user's friends locally as they type, with no network call. loadFriends flattens
 * every group from FriendGroupCache into allFriends once, at creation. Each text change in
 * SearchViewEditText runs filterFriends, which builds a new list of matching friends and hands it
 * to showFriends. The adapter is created on the first showFriends call and updated through
 * setItems after that. Tapping a friend opens a chat with that friend's id.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.utils.ArrayUtils;
import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.FriendGroupCache;
import com.ui.ImageManager;
import com.ui.adapter.FriendListAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.SearchViewEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索好友列表
 */
public class SearchLocalFriendsActivity extends UIActivity {
    private RecyclerView recyclerView;
    private FriendListAdapter adapter;
    /**
     * Holds the flattened friends of every cached group, filled once by loadFriends. It is never
     * filtered in place; each filter result goes into a fresh list.
     */
    private List<Friend> allFriends = new ArrayList<>();

    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("搜索好友");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        SearchViewEditText searchViewEditText = (SearchViewEditText) findViewById(R.id.sve_search);
        searchViewEditText.setEdtSearchTextHint("搜索好友");
        // On this screen the operation button only closes it.
        searchViewEditText.setOnOperClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        searchViewEditText.setOnEditTextChangedListener(new Callback() {
            @Override
            public void callback(Object... args) {
                // The first callback argument is taken as the current search text, and an empty
                // argument array is ignored.
                if (!ArrayUtils.isEmpty(args)) {
                    String content = (String) args[0];
                    filterFriends(content);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, SearchLocalFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 通过content 过滤出来想要的朋友列表
     *
     * @param content
     */
    private void filterFriends(String content) {
        // Matching is a case-sensitive substring test on the friend's name. An empty query matches
        // everyone, because every string contains the empty string, so clearing the box shows the
        // whole list again. Example: "li" matches "Zhang li" but not "Li".
        List<Friend> friends = new ArrayList<>();
        for (Friend friend : allFriends) {
            if (friend.Friend.Name.contains(content)) {
                friends.add(friend);
            }
        }
        showFriends(friends);
    }

    private void showFriends(List<Friend> friends) {

        // The first call builds the adapter from allFriends, and since loadFriends makes that call
        // the list starts full. Later calls replace the items with the given list.
        if (adapter == null) {
            adapter = new FriendListAdapter(allFriends);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new FriendListAdapter.OnFriendClickListener() {
                @Override
                public void onCardClick(Object object, int position) {
                    Friend friend = (Friend) object;
                    ApiHelper2.openChatDetail(mContext, mHandler, friend.Friend.Id);
                }
            });
        } else {
            adapter.setItems(friends);
        }
    }

    private void loadFriends() {
        List<FriendGroup> friendGroups = FriendGroupCache.getInstance().getFriendGroups();
        // If the cache is null or empty, a toast is shown and loading stops, leaving allFriends
        // empty.
        if (friendGroups == null || friendGroups.isEmpty()) {
            ToastUtils.showToast(mContext, "您暂时没有好友");
            return;
        }
        for (FriendGroup friendGroup : friendGroups) {
            // Groups without friends are skipped, and the others are appended in group order.
            if (friendGroup.Friends == null || friendGroup.Friends.isEmpty()) {
                continue;
            }
            allFriends.addAll(friendGroup.Friends);
        }
        if (allFriends.isEmpty()) {
            ToastUtils.showToast(mContext, "您暂时没有好友");
        } else {
            showFriends(allFriends);
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_friend);
        asyncImageLoader = ImageManager.createLoader(mContext);
        initViews();
        // loadFriends runs after initViews because showFriends needs recyclerView to be bound.
        loadFriends();
    }
}
