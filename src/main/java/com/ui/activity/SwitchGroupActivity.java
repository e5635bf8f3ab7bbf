/*
 * Lets the user pick one friend group for a friend and submit it, or create a new group from a
 * dialog. onCreate reads the friend id from the intent, builds the title bar, list and adapter,
 * then loads the groups asynchronously. The activity and GroupAdapter each hold their own
 * reference to the group list, so whenever the activity replaces its list it must hand the new one
 * over with setGroups. The adapter's selectedPosition is the one piece of selection state: row
 * clicks set it, a newly created group takes it, and the confirm button reads it before submitting
 * the friend id and the chosen group id.
 */
package com.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchGroupActivity extends UIActivity {

	private ListView groupListView;
	private LinearLayout groupAddLayout;
	private GroupAdapter adapter;
	private Dialog dialog;
	private EditText groupNameEdit;
	private List<FriendGroup> groups = new ArrayList<FriendGroup>();
	private String friendId ;
	private void initData() {
		loadFriendGroups();
	}
	private String userId;
	/**
	 * 获取分组列表
	 */
	private void loadFriendGroups() {

		// The callback swaps in the returned list and passes it to the adapter; without setGroups
		// the adapter would keep drawing the old, empty list.
		ApiHelper2.loadFriends(mHandler,new ApiHelper2.DataCallback() {
			@Override
			public void onResult(Object obj) {
				List<FriendGroup> data = (List<FriendGroup>)obj;
				groups = data;
				for (FriendGroup friendGroup : groups) {
					Log.e("分组id",friendGroup.Id);
				}
				adapter.setGroups(groups);
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void initViews() {
		FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
		lineTop.setTitle("");
		lineTop.setRightTxtTitle("确认", "选择分组");
		lineTop.setOnLeftClick(new Callback() {
			
			@Override
			public void callback(Object... args) {
				finish();
			}
		});
		lineTop.setOnRightClick(new Callback() {
			
			@Override
			public void callback(Object... args) {
				// 未选中分组时不提交
				if (adapter.selectedPosition < 0 || adapter.selectedPosition >= groups.size()) {
					return;
				}
				Log.e("好友标识", friendId);
				Log.e("分组标识", groups.get(adapter.selectedPosition).Id);
				// Passes the friend id and the chosen group's Id to ApiHelper2.removeItem, then
				// closes the screen without waiting for a reply.
				ApiHelper2.removeItem(mHandler, friendId, groups.get(adapter.selectedPosition).Id, SwitchGroupActivity.this);
				finish();
			}
		});

		groupAddLayout = (LinearLayout) findViewById(R.id.lly_add_group);
		((TextView) groupAddLayout.findViewById(R.id.tv_name)).setText("添加分组");
		groupAddLayout.setOnClickListener(this);

		groupListView = (ListView) findViewById(R.id.lst_switch_group);
		// The adapter starts on the activity's initially empty list; loadFriendGroups runs only
		// after this, since its callback writes to the adapter.
		adapter = new GroupAdapter(this, groups);
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.selectedPosition = position;
				adapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Sends the new group as JSON with the keys Id, MeId, Name and Notes; the dialog passes an
	 * empty Id and empty notes. On success the returned group is appended and selected, e.g. with
	 * three groups loaded the new one lands at index 3 and shows the check icon.
	 */
	public void addGroup(Handler mHandler,String id, String userId, String groupName, String notes) {
		JSONObject paramJo = new JSONObject();
		try {
			paramJo.put("Id", id);
			paramJo.put("MeId", userId);
			paramJo.put("Name", groupName);
			paramJo.put("Notes", notes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialog.showWithMessage(mContext, false, "添加分组中...");
		ApiRequests.createFriendGroup(paramJo.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(Object data) {
				// Dismisses through the activity's own handler field rather than the mHandler
				// parameter.
				LoadingDialog.dismissOnHandler(SwitchGroupActivity.this.mHandler);
				FriendGroup rtnGroup = (FriendGroup) data;
				groups.add(rtnGroup);
				adapter.setGroups(groups);
				adapter.selectedPosition = groups.size() - 1;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onResult(HttpResult httpResult) {

			}
		}));
	}

	public void showAddGroupDialog(String title, String defaultName) {
		View dialogLayout = View.inflate(this, R.layout.dialog_edit, null);
		groupNameEdit = (EditText) dialogLayout.findViewById(R.id.et_group_name);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		dialog.show();// 显示自定义布局.
		// 对话框宽度为屏幕宽度的4/5
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth() * 4 / 5;
		dialog.getWindow().setAttributes(lp);

		TextView titleTextView = (TextView) dialogLayout.findViewById(R.id.tv_title);
		titleTextView.setText(title);
		View bt_confirm = dialogLayout.findViewById(R.id.btn_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blank or whitespace-only names create nothing, but the dialog is dismissed
				// either way.
				if (!TextUtils.isEmpty(groupNameEdit.getText().toString().trim())) {
					addGroup(mHandler,"", UserSession.getUserId(), groupNameEdit.getText().toString().trim(), "");
				}
				dialog.dismiss();
			}
		});

		View bt_cancle = dialogLayout.findViewById(R.id.btn_cancel);
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtils.showToastWithAppContext("取消");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows one row per group with its name, and the check icon only on the row equal to
	 * selectedPosition, so -1 marks no row. Click handling on this screen works from the position
	 * alone, not from getItem or getItemId.
	 */
	class GroupAdapter extends BaseAdapter {
		private Context context;
		private List<FriendGroup> groups;

		public int selectedPosition = -1;

		public GroupAdapter(Context context, List<FriendGroup> groups) {
			this.context = context;
			this.groups = groups;
		}

		public void setGroups(List<FriendGroup> groups) {
			this.groups = groups;
		}

		@Override
		public int getCount() {
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the view tag, so the view lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.adapter_switch_group, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(groups.get(position).Name);
			if (selectedPosition == position) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			ImageView iconView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_switch_group);

		userId = getIntent().getStringExtra("userId");
		friendId = getIntent().getStringExtra("friendId");
		// initViews must run before initData, because the load callback writes to the adapter
		// created there.
		initViews();
		initData();
	}

	@Override
	public void onClick(View v) {
		// The add-group row registered the activity as its click listener, so its clicks are
		// dispatched here by view id.
		switch (v.getId()) {
		case R.id.lly_add_group:
			showAddGroupDialog("添加分组", "");
			break;
		default:
			break;
		}
	}

}
