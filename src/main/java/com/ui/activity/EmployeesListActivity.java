/*
 * Lists a company's employees who are marked as shown on the company site. The activity is started
 * for a result with a company id. loadEmployees fetches the company with employees expanded, keeps
 * only the visible ones and hands them to setupAdapter. Tapping a row opens the friend card. The
 * agree action opens FriendValidationActivity for a result, carrying the row position. On
 * RESULT_OK that row's employee is marked CHECKING locally and the list is redrawn. The image
 * loader is exposed to adapters through getAsyncImageLoader and its cache is cleared in onDestroy.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.utils.AsyncImageLoader;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.SearchAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class EmployeesListActivity extends UIActivity {

	private List<EmployeeDto> employees = new ArrayList<EmployeeDto>();
	private MyRecyclerView recyclerView;
	private SearchAdapter adapter;
	private AsyncImageLoader imageLoader;
	private String companyId;
	/**
	 * onActivityResult matches on this code to find the row whose validation was sent.
	 */
	private final int validationRequestCode = 100;
	private int offset = 0;
	private final int pageSize = 10;

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_employees_list);
		// The loader lives as long as the activity. getAsyncImageLoader returns it and onDestroy
		// clears its cache.
		imageLoader = ImageManager.createLoader(mContext);
		// This may be null when the caller passed no id. loadEmployees then returns without a
		// request.
		companyId = getIntent().getStringExtra("companyId");
		initViews();
		loadEmployees();
	}

	private void initViews() {
		FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleBar.setTitle("员工列表");
		titleBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... objs) {
				finish();
			}
		});

		recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));
	}

	public static void start(Context context, String companyId, int requestCode) {
		Intent intent = new Intent(context, EmployeesListActivity.class);
		intent.putExtra("companyId", companyId);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 加载公司所有员工
	 */
	private void loadEmployees() {
		// With no company id the list stays empty and no request is made.
		if (TextUtils.isEmpty(companyId)) {
			return;
		}
		// The fields query expands each employee's user, company, relationship and privacy
		// settings, which the rows and later screens use.
		ApiRequests.getCompany(companyId +"?fields=Employees.User,Employees.Company,Employees.RelationshipOfUs,Employees.PrivacySettings,RelationshipOfUs,FriendOfUs&meId="
				+UserSession.getMeId(),
				new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult res) {

			}

			@Override
			public void onResult(Object obj) {
				CompanyV1_1Dto company = (CompanyV1_1Dto) obj;
				if (company == null) {
					ToastUtils.showToast(mContext, "获取数据失败");
					return;
				}
				List<EmployeeDto> employees = company.Employees;
				// With no employees, the toast is shown and any list already displayed is left as
				// it was.
				if (employees == null || employees.size() <= 0) {
					ToastUtils.showToast(mContext, "该企业暂无员工");
					return;
				}
				List<EmployeeDto> enList = new ArrayList<EmployeeDto>();
				for (EmployeeDto employeeDto : employees) {
					// Only site-visible employees are kept. For example, 5 employees of which 2
					// are visible give a two-row list.
					if (employeeDto.IsShowInCompanySite) {
						enList.add(employeeDto);
					}
				}
				if (enList != null && enList.size() > 0) {
					EmployeesListActivity.this.employees = enList;
					setupAdapter();
				} else {
					ToastUtils.showToast(mContext, "该企业暂无公开员工");
					// Clearing and re-running setupAdapter empties the screen instead of leaving
					// an older list showing.
					EmployeesListActivity.this.employees.clear();
					setupAdapter();
				}
			}
		}));
	}

	private void setupAdapter() {
		// The first call creates the adapter and listener. Later calls only swap items through
		// setItems.
		if (adapter == null) {
			adapter = new SearchAdapter(employees);
			recyclerView.setAdapter(adapter);
			adapter.setListener(new SearchAdapter.OnSearchActionListener() {
				@Override
				public void onAgreeClick(Object obj, int position) {
					EmployeeDto employee = (EmployeeDto) obj;
					// The row position travels to the validation screen and comes back as
					// position_extra.
					FriendValidationActivity.start(EmployeesListActivity.this, validationRequestCode, employee.Id, position);
				}

				@Override
				public void onItemClick(Object obj, int position) {
					EmployeeDto employee = (EmployeeDto) obj;
					FriendCardActivity.start(mContext, employee);
				}
			});
			return;
		}
		adapter.setItems(employees);
	}

	@Override
	public AsyncImageLoader getAsyncImageLoader() {
		return imageLoader;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case validationRequestCode:
					// Missing extras default to index 0. The employee at that index is updated in
					// place, without refetching, to show the pending request.
					int index = data.getIntExtra("position_extra", 0);
					EmployeeDto employeeDto = employees.get(index);
					employeeDto.RelationshipOfUs = FriendRelationshipEnum.CHECKING.getCode();
					setupAdapter();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
}
