package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CustomerGroup;

import com.custom.utils.ToastUtils;
import com.netease.nim.demo.session.SessionHelper;
import com.ui.ActionMenu;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ConfirmDialog;
import com.ui.FriendGroupCache;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.adapter.CustomerGroupAdapter;
import com.ui.widget.FcResultView;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows customer groups in an expandable list. It fills from FriendGroupCache on create and
 * reloads via ApiHelper2 whenever an exit event fires.
 */
public class CustomersActivity extends UIActivity {

    private ExpandableListView expandableListView;
    private List<CustomerGroup> groups = new ArrayList<>();
    private FcResultView resultView;
    private CustomerGroupAdapter groupAdapter;

    private final ListenerHub.ExitListener exitListener = new ListenerHub.ExitListener() {
        @Override
        public void onExit() {
            loadGroups();
        }
    };

    /**
     * The listener reloads the groups on every ListenerHub exit event, such as the one fired after
     * a merchant is created.
     */
    private void bindRefreshListener() {
        ListenerHub.addExitListener(exitListener);
    }

    @Override
    protected void onDestroy() {
        ListenerHub.removeExitListener(exitListener);
        super.onDestroy();
    }

    private void showGroupMenu(final int position, View v) {
        final String groupId = groups.get(position).Id;
        final ActionMenu menu = new ActionMenu(this);
        if (position == 0) {
            menu.showFromTop(v);
        } else {
            menu.show(v);
        }

        menu.setDeleteListener(new ActionMenu.ItemListener() {

            @Override
            public void onSelected() {
                ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setMessage("删除后不可恢复.您确定删除该分组吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The group id is captured when the menu opened.
                        deleteGroup(groupId, position);
                    }
                });
                dialog.show();
                menu.dismiss();
            }

        });

        menu.setCancelListener(new ActionMenu.ItemListener() {
            @Override
            public void onSelected() {
                menu.dismiss();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomersActivity.class);
        context.startActivity(intent);
    }

    private void deleteGroup(final String groupId, final int position) {
        LoadingDialog.showWithMessage(mContext, false, "删除分组中...");
        ApiRequests.deleteFriendGroup(groupId.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object object) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "删除分组成功");
                // The local entry is removed only after the server reports success, by the
                // captured group id.
                for (int i = 0; i < groups.size(); i++) {
                    if (groupId.equals(groups.get(i).Id)) {
                        groups.remove(i);
                        break;
                    }
                }
                groupAdapter.setGroups(groups);
            }
        }));
    }

    /**
     * Null or empty clears the current list in place. Otherwise the given list object is adopted,
     * so the adapter must be handed the new reference, which refreshAdapter does.
     */
    private void updateGroups(List<CustomerGroup> list) {
        if (list == null || list.isEmpty()) {
            groups.clear();
        } else {
            groups = list;
        }
        refreshAdapter();
    }

    @Override
    protected void onICreate(Bundle paramBundle) {
        super.onICreate(paramBundle);
        setContentView(R.layout.activity_customers);
        initViews();
        loadLocalGroups();
        bindRefreshListener();
    }

    private void initViews() {
        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("客户列表");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        resultView = (FcResultView) findViewById(R.id.view_result);
        expandableListView = (ExpandableListView) findViewById(R.id.exp_lsv);
    }

    /**
     * The first call creates the adapter and listeners once; later calls only swap data. The
     * listeners read the groups field at click time, so they see the latest list.
     */
    private void refreshAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new CustomerGroupAdapter(mContext, groups);
            expandableListView.setAdapter(groupAdapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    CustomerGroup group = groups.get(groupPosition);
                    final String accId = group.Customers.get(childPosition).Employee.AccId;
                    SessionHelper.startMyP2P(mContext, accId);
                    // Returning false leaves the click unconsumed.
                    return false;
                }
            });

            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showGroupMenu(ExpandableListView.getPackedPositionGroup(expandableListView.getExpandableListPosition(position)), view);
                    return false;
                }
            });
        } else {
            groupAdapter.setGroups(groups);
        }

        if (groups.isEmpty()) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setTvResult("您暂未添加顾客列表");
        } else {
            resultView.setVisibility(View.GONE);
        }
    }

    private void loadGroups() {
        ApiHelper2.loadColleagues(mHandler, new ApiHelper2.DataCallback() {
            @Override
            public void onResult(Object obj) {
                // The callback is expected to deliver a List<CustomerGroup>; null is handled by
                // updateGroups.
                @SuppressWarnings("unchecked") List<CustomerGroup> list = (List<CustomerGroup>) obj;
                updateGroups(list);
            }
        });
    }

    private void loadLocalGroups() {
        // Shows cached groups right away, before any reload.
        updateGroups(FriendGroupCache.getInstance().getCustomerGroups());
    }
}
