/*
 * Drives an ExpandableListView of employee permission groups. Each group row shows a name, an
 * expand indicator and a question icon, and each child row shows one employee with avatar, name,
 * intro and an on/off switch icon. Both row kinds reuse convert views through holder objects kept
 * in the view tag. setGroups replaces the list and refreshes it, and a tap on any group's question
 * icon is forwarded to the OnQuestionClickListener.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeesPermissiosManager;

import com.ui.AvatarLoader;

import java.util.List;

/**
 * 员工权限的ExpandableListView的Adapter
 */
public class EmployeePermissionsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	
	private Context context;
	private List<EmployeesPermissiosManager> groups;
	
	public EmployeePermissionsAdapter(Context context,
			List<EmployeesPermissiosManager> groups) {
		this.context = context;
		this.groups = groups;
	}
	
	/**
	 * 设置开关图标
	 */
	public void setSwitclIcon(ImageView switchIcon,boolean checked) {
		// true picks the on image and false the off image; getChildView passes the employee's
		// IsShowInCompanySite flag.
		if(checked) {
			switchIcon.setImageResource(R.mipmap.icon_switch_on);
		}else {
			switchIcon.setImageResource(R.mipmap.icon_switch_off);
		}
	}
	
	/** item 中 问号的点击事件回调 */
	private OnQuestionClickListener listener;
	
	/**
	 * The single callback takes no arguments, so the receiver cannot tell which group's question
	 * icon was tapped.
	 */
	public interface OnQuestionClickListener {
		/** 查看问号详情 */
		public void onQuestionClick();
	}
	
	public void setOnQuestionClickListener(OnQuestionClickListener listener) {
		this.listener = listener;
	}
	
	public void setGroups(List<EmployeesPermissiosManager> groups) {
		// A null list is accepted here, and getGroupCount then reports zero groups.
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).ChildDatas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions and are unique only within one group; because hasStableIds
		// returns false, the list does not rely on them across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		EmployeeDto item = groups.get(groupPosition).ChildDatas.get(childPosition);
		// A new row is inflated only when there is no convert view to reuse, and its looked-up
		// children are cached in a ChildHolder so later binds skip findViewById.
		if(convertView == null) {
			childHolder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_employees_permissions_child_manager, null);
			childHolder.head = (ImageView)convertView.findViewById(R.id.img_head);
			childHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
			childHolder.intro = (TextView)convertView.findViewById(R.id.tv_intro);
			childHolder.switchIcon = (ImageView) convertView.findViewById(R.id.img_switch);
			convertView.setTag(childHolder);
		}else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// The avatar is loaded only when both the employee and its User are present.
		if(item != null && item.User != null) { // 头像
			AvatarLoader.loadAvatar(context, childHolder.head, item.User.PortraitUrl);
		}
		
		if(item != null) {
			// 设置名字和简介
			AvatarLoader.setEmployeeInfo(item, childHolder.name, childHolder.intro);
			if(item.IsShowInCompanySite) {
				setSwitclIcon(childHolder.switchIcon, true);
			}else {
				setSwitclIcon(childHolder.switchIcon, false);
			}
		}
		
		return convertView;
	}
	
	class ChildHolder {
		ImageView head;
		TextView name;
		TextView intro;
		ImageView switchIcon;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<EmployeeDto> childs = groups.get(groupPosition).ChildDatas;
		// A group whose ChildDatas is null reports zero children.
		return childs == null ? 0 : childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertView == null) {
			groupHolder = new GroupHolder();
			convertView = View.inflate(context, R.layout.item_employees_permissions_group_manager, null);
			groupHolder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			groupHolder.indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
			groupHolder.questionIcon = (ImageView) convertView.findViewById(R.id.img_question);
			convertView.setTag(groupHolder);
		}else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.groupName.setText(groups.get(groupPosition).GroupName);
		// The question icon listener is set on every bind, so both new and reused rows have it.
		groupHolder.questionIcon.setOnClickListener(this);
		// The indicator image follows the expanded state that the list passes in on each bind.
		if(isExpanded) { // 已经展开
			groupHolder.indicator.setImageResource(R.mipmap.icon_xiala_45);
		}else {
			groupHolder.indicator.setImageResource(R.mipmap.icon_xiala);
		}
		return convertView;
	}
	
	class GroupHolder {
		TextView groupName;
		ImageView indicator;
		ImageView questionIcon;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_question: // 问号被点击
			// onClick calls the listener without a null check, so setOnQuestionClickListener must
			// be called before any question icon can be tapped.
			listener.onQuestionClick();
			break;

		default:
			break;
		}
	}

}
