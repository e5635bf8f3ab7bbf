/*
 * Lets the user pick one friend group and returns it to the caller that opened this screen through
 * start with startActivityForResult. The list comes from the in-memory FriendGroupCache rather
 * than a network call and is shown in a vertical RecyclerView with dividers. A row tap puts the
 * chosen FriendGroup in the result intent under "group_extra", sets RESULT_OK and closes. Leaving
 * through the title bar finishes without setting a result.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.widget.MyRecyclerView;
import com.ui.FriendGroupCache;
import com.ui.Callback;
import com.ui.adapter.FriendGroupAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择分组界面
 *
 */
public class GroupValidateActivity extends UIActivity {
	private MyRecyclerView recyclerView;
	private FriendGroupAdapter adapter;
	private List<FriendGroup> groups = new ArrayList<>();
	
	private void initViews() {
		FcTitleTopBar titleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleTopBar.setTitle("选择分组");
		titleTopBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... params) {
				finish();
			}
		});
		recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(this,
				R.drawable.rv_item_divider));
	}

	/**
	 * Needs an Activity rather than any Context, because the result comes back to that activity's
	 * onActivityResult with this requestCode.
	 */
	public static void start(Activity context, int requestCode) {
		Intent intent = new Intent(context, GroupValidateActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_group_validate);
		initViews();
		// initViews must run first so recyclerView exists when loadGroups sets the adapter.
		loadGroups();
	}
	
	private void loadGroups() {
		List<FriendGroup> list = FriendGroupCache.getInstance().getFriendGroups();
		adapter = new FriendGroupAdapter(list);
		recyclerView.setAdapter(adapter);
	
		adapter.setOnItemClickListener(new FriendGroupAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Object object, int position) {
				FriendGroup group = (FriendGroup) object;
				Intent intent = new Intent();
				// Only this one fixed Id is rewritten to an empty string before the group is
				// returned; all other Ids pass through unchanged.
				if (group.Id.equals("00000000-0000-0000-0000-000000000000")) {  //如果选中的是未分组， id修改为空字符串
					group.Id="";
				}
				intent.putExtra("group_extra", group);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
