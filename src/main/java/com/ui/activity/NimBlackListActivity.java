package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单：云信黑名单中的联系人，点击移出黑名单
 */
public class NimBlackListActivity extends UIActivity {
    private final List<String> accounts = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NimBlackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_black_list);
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("黑名单");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... p) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NIMClient.getService(FriendService.class).removeFromBlackList(accounts.get(position));
                ToastUtils.showToast(mContext, "移除黑名单成功");
                load();
            }
        });
        load();
    }

    private void load() {
        accounts.clear();
        names.clear();
        accounts.addAll(NIMClient.getService(FriendService.class).getBlackList());
        for (String account : accounts) {
            names.add(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        adapter.notifyDataSetChanged();
    }
}
