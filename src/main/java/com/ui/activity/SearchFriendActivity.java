/*
 * Searches the server for people by exact phone number, company short name or name, lists the
 * matches, and lets the user open a card or send a friend request. A search from
 * SearchViewEditText2 calls the employee API. The response replaces the shared friends list, and
 * refreshList creates the adapter once and later swaps its items. Tapping add opens
 * FriendValidationActivity for a result with request code 100, and a successful return marks that
 * row as pending and redraws the list. A separate row opens phone contacts.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.FriendSearchAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.SearchViewEditText2;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找好友页面
 */
public class SearchFriendActivity extends UIActivity {

    /**
     * This is the request code passed to FriendValidationActivity. onActivityResult matches it
     * against the literal 100, so the two must stay equal.
     */
    private final int requestCode = 100;
    private RelativeLayout contactsLayout;
    private MyRecyclerView recyclerView;
    /**
     * Backing list for the adapter. Each non-empty search result replaces it and an empty one
     * clears it, so row positions always refer to the last search shown.
     */
    private List<EmployeeDto> friends = new ArrayList<>();
    private FriendSearchAdapter adapter;

    private void initViews() {
        SearchViewEditText2 searchViewEditText2 = (SearchViewEditText2) findViewById(R.id.sve_search);
        searchViewEditText2.setEdtSearchTextHint("按精确手机号码/公司简称/姓名搜索");
        searchViewEditText2.setOnOperClick(new SearchViewEditText2.OperListener() {
            @Override
            public void onOper(boolean isSearch, String content) {
                // isSearch false is the widget's other action, which closes the screen.
                if (isSearch) {
                    search(content);
                } else {
                    SearchFriendActivity.this.finish();
                }
            }
        });
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("添加好友");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });

        contactsLayout = (RelativeLayout) findViewById(R.id.view_phone_contacts);
        contactsLayout.setOnClickListener(this);

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }

    private void search(String content) {
        LoadingDialog.showWithMessage(mContext, false, "搜索中...");
        // The keyword is appended URL-encoded. fields asks for relationship, privacy, company
        // and user data, and meId sends the current user's id.
        String url = "?keyword=" + Uri.encode(content) + "&fields=RelationshipOfUs,PrivacySettings,Company,User&meId=" + UserSession.getEmployeeId();
        ApiRequests.getEmployees(url, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object t) {
                LoadingDialog.dismissOnHandler(mHandler);
                // A null or empty result clears the list and shows a toast. Otherwise the returned
                // list itself becomes friends. Both paths then redraw the list.
                List<EmployeeDto> employees = (List<EmployeeDto>) t;
                if (employees == null || employees.isEmpty()) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "未搜索到相关好友");
                    friends.clear();
                } else {
                    friends = employees;
                }
                refreshList();
            }
        }));
    }

    private void refreshList() {
        // The first call builds the adapter and its listeners. Later calls only hand the current
        // friends list to setItems, because friends may now be a different list object.
        if (adapter == null) {
            adapter = new FriendSearchAdapter(friends);
            adapter.setOnSearchActionListener(new FriendSearchAdapter.FriendSearchListener() {
                @Override
                public void onAddClick(Object object, int position) {
                    EmployeeDto employeeDto = (EmployeeDto) object;
                    // The row position travels through FriendValidationActivity and comes back as
                    // position_extra, so the same row can be updated on return.
                    FriendValidationActivity.start(SearchFriendActivity.this, requestCode, employeeDto.Id, position);
                }

                @Override
                public void onItemClick(Object object, int position) {
                    EmployeeDto dto = (EmployeeDto) object;
                    FriendCardActivity.start(mContext, dto);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(friends);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed validation leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Falls back to row 0 when the extra is absent. That row's RelationshipOfUs is
                // then set to the CHECKING code, so it shows as a pending request without a new
                // search.
                int position = data.getIntExtra("position_extra", 0);
                //修改该到申请状态
                friends.get(position).RelationshipOfUs = FriendRelationshipEnum.CHECKING.getCode();
                refreshList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_phone_contacts://搜索手机联系人
                PhoneContactsActivity.start(mContext);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        asyncImageLoader = ImageManager.createLoader(mContext);
        initViews();
    }
}
