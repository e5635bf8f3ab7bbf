/*
 * Shows the friends of one employee, grouped, in an expandable list. onCreate reads the serialized
 * employee from the intent, sets the title and calls loadFriendGroups with its Id. That response
 * replaces friendGroups, and setupAdapter builds or refreshes the list. Tapping a friend fetches
 * that friend's employee record and opens either a card or a chat, depending on RelationshipOfUs.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.FriendGroupAdapter2;
import com.ui.widget.FcResultView;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class EmployeesContactsActivity extends UIActivity {

	private FcTitleTopBar titleBar;
	private ExpandableListView listView;
	private FriendGroupAdapter2 adapter;
	private EmployeeDto employee;
	/**
	 * Both the adapter and the child-click listener read this list. Each response swaps in a new
	 * list, so the listener always indexes whatever list was handed to the adapter last.
	 */
	private List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();

	private void initViews() {
		listView = (ExpandableListView) findViewById(R.id.exp_lsv);
		titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleBar.setTitle("员工好友通讯录");
		titleBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... objs) {
				finish();
			}
		});
	}

	/**
	 * 打开员工好友通讯录
	 * @param context
	 * @param employee
	 */
	public static void start(Context context, EmployeeDto employee) {
		Intent intent = new Intent(context, EmployeesContactsActivity.class);
		// This key must match the one onCreate checks and reads back.
		intent.putExtra("employee_extra", employee);
		context.startActivity(intent);
	}

	/**
	 * 加载好友分组
	 * @param id 员工id
     */
	private void loadFriendGroups(String id) {
		// The dialog is dismissed in the object callback below once data arrives.
		LoadingDialog.show(mContext, false);
		// The fields query asks the server to expand each group's friends with their user and
		// company. The current session's meId is appended to the request.
		ApiRequests.getEmployee(id+"?fields=FriendGroups.NoGroup,FriendGroups.Friends.Friend.User,FriendGroups.Friends.Friend.Company&meId="
				+UserSession.getMeId(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult res) {

			}

			@Override
			public void onResult(Object obj) {
				LoadingDialog.dismissOnHandler(mHandler);
				EmployeeDto employee = (EmployeeDto) obj;
				//通讯录为空
				if(employee == null || employee.FriendGroups == null || employee.FriendGroups.isEmpty()){
					FcResultView resultView = (FcResultView) findViewById(R.id.result_view);
					resultView.setVisibility(View.VISIBLE);
					resultView.setTvResult("该员工通讯录为空");
					return;
				}

				friendGroups = employee.FriendGroups;
				setupAdapter();
			}
		}));
	}

	private void setupAdapter() {
		// The first successful load creates the adapter and attaches the listeners. Later loads
		// only pass the new list through setItems, so the listeners are attached once.
		if (adapter == null) {
			adapter = new FriendGroupAdapter2(mContext, friendGroups);
			listView.setAdapter(adapter);
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// Positions come from the view and index the friendGroups field, not the
					// adapter. They line up only while both hold the same list.
					Friend friend = friendGroups.get(groupPosition).Friends.get(childPosition);
					openFriend(friend);
					return false;
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					return false;
				}
			});
		} else {
			adapter.setItems(friendGroups);
		}
	}

	/**
	 * 打开好友
	 */
	public void openFriend(Friend friend) {
		// RelationshipOfUs is in the requested fields because the switch below routes on it.
		ApiRequests.getEmployee( friend.FriendId + "?fields=User.Companies,FriendOfUs.Group,PrivacySettings,RelationshipOfUs,Company&meId="+UserSession.getMeId(),
				new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
					@Override
					public void onResult(HttpResult res) {

					}

					@Override
					public void onResult(Object obj) {
						EmployeeDto employee = (EmployeeDto) obj;
						if (employee == null) {
							ToastUtils.showToast(EmployeesContactsActivity.this, "获取个人信息出错");
						} else {
							// Codes 0 and 1 open the friend card and 2 opens a chat. Any other
							// code, or a null result after the toast, does nothing.
							switch (employee.RelationshipOfUs) {
								case 0:
								case 1:
									FriendCardActivity.start(EmployeesContactsActivity.this, employee);
									break;
								case 2:
									ChatDetailActivity.startChat(EmployeesContactsActivity.this, employee);
									break;
							}
						}
					}
				}));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employees_contacts);
		initViews();

		// Without the extra, nothing is loaded and the title keeps the generic text set in
		// initViews.
		if(getIntent().hasExtra("employee_extra")) {
			employee =(EmployeeDto) getIntent().getSerializableExtra("employee_extra");
			titleBar.setTitle(employee.Name + "的好友");
			loadFriendGroups(employee.Id);
		}
	}
}
