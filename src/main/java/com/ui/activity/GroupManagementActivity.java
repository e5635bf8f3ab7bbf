/*
 * Lists either personal friend groups or enterprise groups, chosen by the "tag" extra, and lets
 * the user add, rename and delete personal groups. onCreate reads the tag, and initViews builds a
 * ListView with a clickable header for adding and a GroupAdapter that starts empty. loadGroups
 * then fetches the data through ApiHelper2 and hands the list to the adapter. In person mode the
 * adapter holds the same list reference as friendGroups, so the add, rename and delete callbacks
 * edit that list in place and call notifyDataSetChanged. Each successful change sets RESULT_OK.
 */
package com.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.FriendGroupByEnt;

import com.custom.utils.ToastUtils;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ConfirmDialog;
import com.ui.GroupEditDialog;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManagementActivity extends UIActivity {
	private EditText editNameView; 
	
	/**
	 * Either "person" or "enterprise"; any other non-null value loads nothing and leaves the list
	 * empty.
	 */
	private String tag;
	private ListView listView;
	private View headerView;
	private GroupAdapter adapter;	
	/**
	 * Replaced as a whole on each enterprise load.
	 */
	private List<FriendGroupByEnt> enterpriseGroups = new ArrayList<>();
	/**
	 * Holds the personal groups minus the two fixed Ids. Index i here is adapter row i and
	 * ListView row i + 1, because the header takes ListView row 0.
	 */
	private List<FriendGroup> friendGroups = new ArrayList<>();
	private void loadGroups() {
		if (tag.equals("person")) {
			loadPersonGroups();
		} else if (tag.equals("enterprise")) {
			loadEnterpriseGroups();
		}
	}
	private void loadPersonGroups() {
		ApiHelper2.loadFriends(mHandler,new ApiHelper2.DataCallback() {			
			@Override
			public void onResult(Object objects) {
				// Unchecked cast: the callback delivers a plain Object that is assumed to be a
				// List of FriendGroup.
				List<FriendGroup> groups	=(List<FriendGroup>) objects;
				List<FriendGroup> friendsToNewGroup=new ArrayList<FriendGroup>();
				// Copies every group except the two with fixed Ids, so those two never appear as
				// rows.
				for(FriendGroup group:groups){
					if (!group.Id.equals("00000000-0000-0000-0000-000000000000")&&!group.Id.equals("00000000-0000-0000-0000-000000000001")) {
						friendsToNewGroup.add(group);
					}
				}
				// A new list is assigned, so it must be handed to the adapter again below, or
				// later edits to friendGroups would not reach the adapter.
				friendGroups = friendsToNewGroup;
				adapter.setGroupType("person");
				adapter.setGroups(friendGroups);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void loadEnterpriseGroups() {
		ApiHelper2.loadFriendGroups(mHandler,new ApiHelper2.DataCallback() {
			@Override
			public void onResult(Object objects) {
				List<FriendGroupByEnt> groups	=(List<FriendGroupByEnt>) objects;
				enterpriseGroups = groups;
				// The type must match the list passed next, because getView casts each item
				// according to groupType.
				adapter.setGroupType("enterprise");

				adapter.setGroups(enterpriseGroups);
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void initViews() {
		FcTitleTopBar titleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleTopBar.setTitle("分组管理");
		titleTopBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... params) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lst_group_management);
		// The header sits at ListView position 0, so each item position passed to onItemClick is
		// one higher than its index in friendGroups.
		headerView = View.inflate(this, R.layout.adapter_group_management_header, null);
        headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name and position -1 are passed here; the empty name is what makes the
				// dialog's confirm path treat this as an add.
				showGroupEditDialog("添加分组", "", -1,"");
			}
		});
		listView.addHeaderView(headerView);
		// Created with a null list, so getCount returns 0 until a load callback supplies data.
		adapter=new GroupAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides any open delete button before the edit dialog opens.
				adapter.deleteVisible=false;
				adapter.notifyDataSetChanged();
				TextView nameTxt = (TextView) view.findViewById(R.id.tv_group_name);
				editNameView = (EditText) view.findViewById(R.id.et_group_name);
				
				if (tag.equals("person")) {
					// Only person groups with a non-empty name are editable. For row position p
					// the group is friendGroups.get(p - 1); for example, tapping the first group
					// row (position 1) edits index 0.
					if (!TextUtils.isEmpty(nameTxt.getText().toString().trim())) {
						showGroupEditDialog("编辑分组", nameTxt.getText().toString().trim(), position,friendGroups.get(position-1).Id);
					}
				}
			}
		});
	}

	//添加分组
	public void addGroup(Handler handler,String groupId,String meId,String groupName,String mark){
		// The body carries Id, MeId, Name and Notes; showGroupEditDialog passes an empty Id and
		// empty notes here.
		JSONObject object = new JSONObject();
        try {
			object.put("Id", groupId);
			object.put("MeId", meId);
			object.put("Name", groupName);
			object.put("Notes", mark);
        } catch (JSONException e) {
			e.printStackTrace();
        	}
        LoadingDialog.showWithMessage(mContext, false, "添加分组中...");
        ApiRequests.createFriendGroup(object.toString(),
				new ResultDispatcher(handler,
						new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult httpResult) {}
			@Override
			public void onResult(Object object) {
				// The response is cast to FriendGroup and inserted at index 0, so the new group
				// shows first. Because the adapter shares friendGroups, setGroups just points it
				// at the same list again.
				LoadingDialog.dismissOnHandler(mHandler);				
				FriendGroup createdFriendgroup=(FriendGroup)object;
				friendGroups.add(0,createdFriendgroup);
				adapter.setGroups(friendGroups);
				adapter.notifyDataSetChanged();
				
				setResult(RESULT_OK);
			}
		}));
	}
	/**
	 * position is already the friendGroups index, since the caller subtracts the header offset.
	 * Only the local entry's Name is replaced from the response; its other fields stay as loaded.
	 */
	public void updateGroup(Handler handler,String groupId,String meId,String groupName,String mark,final int position){
		JSONObject object = new JSONObject();
        try {
			object.put("Id", groupId);
			object.put("MeId", meId);
			object.put("Name", groupName);
			object.put("Notes", mark);
        } catch (JSONException e) {
			e.printStackTrace();
        	}
		Log.e("请求参数:",object.toString());
		ApiRequests.createFriendGroup(object.toString(),
				new ResultDispatcher(handler,
						new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult httpResult) {}
			@Override
			public void onResult(Object object) {				
				FriendGroup createdFriendgroup=(FriendGroup)object;
				friendGroups.get(position).Name=createdFriendgroup.Name;
				adapter.setGroups(friendGroups);
				adapter.notifyDataSetChanged();
				setResult(RESULT_OK);
			}
		}));
	}
	/**
	 * @param title 为 添加分组  或者 编辑分组
	 * @param name  为   EditText要显示的文案
	 */
	public void showGroupEditDialog(String title,final String name,final int position,final String groupId) {
		// position is the ListView row and groupId is the group being edited; for an add, position
		// is -1 and neither is used.
		GroupEditDialog groupEdit = new GroupEditDialog(mContext);
		groupEdit.setTitle(title);
		groupEdit.setEditText(name);
		groupEdit.setListener(new GroupEditDialog.GroupEditListener() {
			@Override
			public void onConfirm(String groupName) {
				// Enterprise mode ignores confirms, and an empty new name does nothing.
				if (tag.equals("person")) {
					if (TextUtils.isEmpty(groupName)) {
						return;
					}else{	
						// Add versus edit is decided by whether the original name was empty, not
						// by position. onItemClick opens the dialog only for non-empty names, so
						// each edit carries one.
						if (TextUtils.isEmpty(name)) {  // 添加分组
							addGroup(mHandler, "", UserSession.getMeId(), groupName, "");
						}else if(!TextUtils.isEmpty(groupName)){ //更新分组
							// A group with either fixed Id is refused with a toast instead of
							// sending an update.
							if(friendGroups.get(position-1).Id.equals("00000000-0000-0000-0000-000000000001")||
									friendGroups.get(position-1).Id.equals("00000000-0000-0000-0000-000000000000")){
								ToastUtils.showToastWithAppContext("默认分组不能修改！");
							}else{
								updateGroup(mHandler,groupId, UserSession.getMeId(), groupName,"",position-1);
							}
						}
					}
				}
			}
		});
		groupEdit.show();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tag must be set before loadGroups, which picks its branch from it at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_management);
		tag = getIntent().getStringExtra("tag");
		initViews();
		loadGroups();
	}
	/**
	 * Adapter over a raw List whose element type depends on groupType: FriendGroup in person mode
	 * and FriendGroupByEnt in enterprise mode. It tracks one selectedPosition, whose delete button
	 * shows while deleteVisible is true. Tapping a row's delete icon toggles that selection.
	 */
	class GroupAdapter extends BaseAdapter {
		/**
		 * Starts true, so the first icon tap on any row shows its button. The activity's item
		 * click turns it off without clearing selectedPosition.
		 */
		public boolean deleteVisible=true;
		/**
		 * -1 means no row is selected.
		 */
		public int selectedPosition=-1;
		private Context context;
		private List groups;	
		private String groupType="person";

		//删除分组
		private void deleteGroup(String groupId,boolean moveFriendsToUnGroup,final int position,final List list,final GroupAdapter adapter){
			LoadingDialog.showWithMessage(context, false, "删除分组中...");
			// The flag is appended to the id as a query string, such as the id followed by
			// "?moveFriendsToUnGroup=true".
			ApiRequests.deleteFriendGroup(groupId.toString()+"?moveFriendsToUnGroup="+moveFriendsToUnGroup,				
					new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
						@Override
						public void onResult(HttpResult httpResult) {
						}
						@Override
						public void onResult(Object object) {
							LoadingDialog.dismissOnHandler(mHandler);
							ToastUtils.showToast(context, "删除分组成功");
							// Removes by adapter position from the shared list (friendGroups in
							// person mode), then clears the selection so no delete button stays
							// open on the row that shifts into this slot.
							list.remove(position);
							adapter.selectedPosition = -1;
							adapter.notifyDataSetChanged();
							
							setResult(RESULT_OK);
						}
					}));			
		}
		public void setGroupType(String type){
			groupType=type;
		}
		/**
		 * Only asks for confirmation; the delete request is sent from the dialog's confirm
		 * callback.
		 */
		public void confirmDelete(final String groupId, final boolean moveFriendsToUnGroup,final int position,final List list,final GroupAdapter adapter) {
			ConfirmDialog confirmDialog = new ConfirmDialog(context);
			confirmDialog.setMessage("删除该分组后，组内联系人将移至未分组。");
			confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					deleteGroup(groupId,moveFriendsToUnGroup,position,list,adapter);
				}
			});
			confirmDialog.show();
		}
		class ViewHolder{  
	         TextView nameText; 
	         ImageView imageView;
	         ImageView deleteIcon;
	         Button deleteButton;
	     }  
		public GroupAdapter(Context context, List groups) {
			this.context = context;
			this.groups = groups;
		}
		public void setGroups(List groups) {
			this.groups = groups;
		}

		@Override
		public int getCount() {
			// A null list, as before the first load, shows no rows.
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the activity reads groups from its own
			// lists by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;  
		        // A new row inflates the layout and stores its views in a ViewHolder tag, while a
		        // recycled row reuses them. Every per-row state below must therefore be set on
		        // each call.
		        if(convertView==null){
		            holder = new ViewHolder();          
		            convertView=View.inflate(context, R.layout.adapter_grout_management, null);
		            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_icon_delete);
		            holder.nameText = (TextView) convertView.findViewById(R.id.tv_group_name);
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
					holder.deleteButton=(Button)convertView.findViewById(R.id.btn_delete);
            	convertView.setTag(holder);     
           		}else{  
               	holder = (ViewHolder)convertView.getTag();  
           		} 
            if(groupType.equals("person")){
				FriendGroup friendGroup = (FriendGroup) groups.get(position);
				holder.nameText.setText(friendGroup.Name);
            }else if(groupType.equals("enterprise")){
            	FriendGroupByEnt company = (FriendGroupByEnt) groups.get(position);
            	holder.nameText.setText(company.Company.BrandName);
            }
            // Visibility is set in both branches because a recycled row may still carry a visible
            // button from another position.
            if (deleteVisible&&selectedPosition==position) {
            	holder.deleteButton.setVisibility(View.VISIBLE);
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}
            // Listeners are replaced on each bind so they capture the current position, not the
            // one the recycled view was first built for.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the icon of the selected row closes its button; tapping another row
					// moves the selection there and shows that row's button.
					if (selectedPosition==position) {
						deleteVisible=false;
						selectedPosition = -1;
						
					}else{
						selectedPosition=position;
						deleteVisible=true;
					}
					notifyDataSetChanged();
				}
			});
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Person groups go through confirmDelete with moveFriendsToUnGroup set to
					// true; enterprise groups are never deleted and only get a toast.
					if (groupType.equals("person")) {
						FriendGroup friendGroup = (FriendGroup) groups.get(position);
						confirmDelete(friendGroup.Id, true, position,groups,GroupAdapter.this);
					      
					}
					if (groupType.equals("enterprise")) {
						ToastUtils.showToastWithAppContext("不能删除公司分组！");
					   
					}					
				}
			});
            
			return convertView;
		}
		
	}
}
