/*
 * An admin screen for employee permissions. The employee list arrives through the intent and is
 * shown as a single expandable group. Tapping an employee flips whether they are shown on the
 * company site and saves the change through the API. The screen also shows the current holders of
 * the market-talk admin and employee admin roles. These are loaded from the server and replaced by
 * results returned from EmployeesSwitchActivity. Help icons open web pages, and a successful
 * visibility change sets RESULT_OK for the caller.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeRoleV1_1Dto;
import cc.evtetia.bizim.model.EmployeesPermissiosManager;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.EmployeePermissionsAdapter;
import com.ui.widget.FcTitleTopBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  员工权限管理
 */
public class EmployeesPermissionsManagerActivity extends UIActivity {
	private ExpandableListView listView;
	private EmployeePermissionsAdapter adapter;
	/**
	 * The adapter, the child-click listener and both update callbacks share this list and address
	 * employees by group and child position.
	 */
	private List<EmployeesPermissiosManager> groups = new ArrayList<EmployeesPermissiosManager>();
	private List<EmployeeDto> employees = new ArrayList<EmployeeDto>(); //从上一个界面传来的所有员工
	private TextView marketTalkAdminView, companyManagerView;
	/**
	 * onActivityResult uses these two codes to tell which role's selection came back.
	 */
	private final int employeeAdminRequestCode = 100; //公司管理员请求
	private final int marketTalkRequestCode = 101; //市场论坛维护员请求

	public static void start(Context context, List<EmployeeDto> employees, int requestCode) {
		Intent intent = new Intent(context, EmployeesPermissionsManagerActivity.class);
		// The cast requires the passed list to be Serializable, such as an ArrayList, or it
		// throws.
		intent.putExtra("employee_list", (Serializable) employees);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void initViews() {
		FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleBar.setTitle("员工管理");
		titleBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... objs) {
				finish();
			}
		});

		listView = (ExpandableListView) findViewById(R.id.elst_employess_manager);
		View marketDynamicView = findViewById(R.id.view_market_dynamic);
		View companyManagerView = findViewById(R.id.view_company_manager);
		// The activity itself handles these clicks. onClick dispatches by view id.
		marketDynamicView.setOnClickListener(this);
		companyManagerView.setOnClickListener(this);

		this.marketTalkAdminView = (TextView) findViewById(R.id.tv_market_dynamic_name);
		this.companyManagerView = (TextView) findViewById(R.id.tv_company_manager);
		findViewById(R.id.img_market_dynamic_question).setOnClickListener(this);
		findViewById(R.id.img_company_manager).setOnClickListener(this);
	}

	private void addPublicGroup() {
		EmployeesPermissiosManager group = new EmployeesPermissiosManager();
		group.GroupName = "对外公开员工设置";
		// With no list in the intent, ChildDatas keeps the model's default.
		if(employees!=null)
			group.ChildDatas = employees;
		// This is called only from onICreate, so groups holds this single group at index 0.
		this.groups.add(group);
		this.setupAdapter();
	}

	private void setupAdapter() {
		if (adapter == null) {
			adapter = new EmployeePermissionsAdapter(mContext, groups);
			// Passing null removes the default expand arrow.
			listView.setGroupIndicator(null);
			listView.setAdapter(adapter);
			adapter.setOnQuestionClickListener(new EmployeePermissionsAdapter.OnQuestionClickListener() {
				@Override
				public void onQuestionClick() {
					UIWebActivity.start(mContext, "https://www.app.example/App/Support/Help/8cff246f-d4a0-e611-9844-d625d73ad159");
				}
			});
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
					EmployeeDto employee = groups.get(groupPosition).ChildDatas.get(childPosition);
					// The flag is flipped before the request is sent. The failure callback flips
					// it back at the same positions.
					employee.IsShowInCompanySite = !employee.IsShowInCompanySite;
					updateEmployeeVisibility(employee, groupPosition, childPosition);
					return false;
				}
			});
			return;
		}
		adapter.setGroups(groups);
	}

	/**
	 * 加载市场论坛维护员，公司管理员
	 */
	public void loadRoleEmployees() {
		// Requests the roles with their employees expanded for the current meId.
		ApiRequests.getEmployeeRoles("?meId=" + UserSession.getMeId()+"&fields=Employees", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult res) {

			}

			@Override
			public void onResult(Object obj) {
				List<EmployeeRoleV1_1Dto> employeeRoles = (List<EmployeeRoleV1_1Dto>) obj;
				// With no roles returned, both role names are hidden.
				if (employeeRoles == null || employeeRoles.isEmpty()) {
					marketTalkAdminView.setVisibility(View.INVISIBLE);
					companyManagerView.setVisibility(View.INVISIBLE);
					return;
				}
				for (EmployeeRoleV1_1Dto role : employeeRoles) {
					// Unknown role codes are ignored, and only the first employee of each role is
					// shown. Here continue and break behave alike because nothing follows the
					// switch.
					switch (role.Code) {
						case "MarketTalkAdmin":
							if (role.Employees == null || role.Employees.isEmpty()) {
								marketTalkAdminView.setVisibility(View.INVISIBLE);
								continue;
							}
							marketTalkAdminView.setText(role.Employees.get(0).Name);
							marketTalkAdminView.setVisibility(View.VISIBLE);
							break;
						case "EmployeeAdmin":
							if (role.Employees == null || role.Employees.isEmpty()) {
								companyManagerView.setVisibility(View.INVISIBLE);
								continue;
							}
							companyManagerView.setText(role.Employees.get(0).Name);
							companyManagerView.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}));
	}

	/**
	 * 更新员工信息（主要改变员工的公开状态）
	 * @param employee
	 * @param groupPosition
	 * @param childPosition
     */
	public void updateEmployeeVisibility(EmployeeDto employee, final int groupPosition, final int childPosition) {
		// The payload carries only Id and the new flag. A JSONException is printed and the request
		// is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("Id", employee.Id);
			json.put("IsShowInCompanySite", employee.IsShowInCompanySite);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialog.show(mContext, false);
		ApiRequests.createEmployee(json.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult res) {
				// ResultDispatcher has already closed the dialog and shown the server's message;
				// only the locally flipped flag is undone here.
				EmployeeDto failed = groups.get(groupPosition).ChildDatas.get(childPosition);
				failed.IsShowInCompanySite = !failed.IsShowInCompanySite;
				setupAdapter();
			}

			@Override
			public void onResult(Object obj) {
				LoadingDialog.dismissOnHandler(mHandler);
				ToastUtils.showToast(mContext, "修改成功");
				EmployeeDto employee = (EmployeeDto) obj;
				// The server's returned employee replaces the local row, so later taps flip the
				// stored value.
				groups.get(groupPosition).ChildDatas.set(childPosition, employee);
				// This tells the caller that some employee's visibility changed.
				setResult(RESULT_OK);
				setupAdapter();
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case employeeAdminRequestCode: //公司管理员
					// A null Employee means the role was cleared, so the name is blanked and
					// hidden.
					EmployeeDto employee = (EmployeeDto) data.getSerializableExtra("Employee");
					if (employee == null) {
						companyManagerView.setVisibility(View.INVISIBLE);
						companyManagerView.setText("");
						break;
					}
					companyManagerView.setText(employee.Name);
					companyManagerView.setVisibility(View.VISIBLE);
					break;
				case marketTalkRequestCode: //市场论坛维护员
					employee = (EmployeeDto) data.getSerializableExtra("Employee");
					if (employee == null) {
						marketTalkAdminView.setText("");
						marketTalkAdminView.setVisibility(View.INVISIBLE);
						break;
					}
					marketTalkAdminView.setText(employee.Name);
					marketTalkAdminView.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.view_market_dynamic: //市场论坛维护员
				EmployeesSwitchActivity.start(mContext, "MarketTalkAdmin", marketTalkRequestCode);
				break;
			case R.id.img_market_dynamic_question:
				UIWebActivity.start(mContext, "https://www.app.example/App/Support/Help/84488d86-d4a0-e611-9844-d625d73ad159");
				break;
			case R.id.view_company_manager: //公司管理员
				EmployeesSwitchActivity.start(mContext, "EmployeeAdmin", employeeAdminRequestCode);
				break;
			case R.id.img_company_manager:
				UIWebActivity.start(mContext, "https://www.app.example/App/Support/Help/a44d677b-d4a0-e611-9844-d625d73ad159");
				break;
		}
	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_employees_permissions_manager);
		// This is an unchecked cast, and the result is null when the extra is absent.
		employees = (List<EmployeeDto>) getIntent().getSerializableExtra("employee_list");
		initViews();
		// The role request completes asynchronously, while addPublicGroup fills the list right
		// away from the intent data.
		loadRoleEmployees();
		addPublicGroup();
	}
}
