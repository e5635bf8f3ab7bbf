/*
 * Feeds an ExpandableListView with friend groups. Each group row shows the group's name, its
 * friend count and an expand indicator; each child row shows one friend's avatar, name and intro.
 * Group and child counts come straight from the FriendGroup list and each group's Friends list,
 * and a null list counts as empty. Rows are recycled through convertView, with a small holder kept
 * in the view tag so child views are looked up once per inflated row.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BaseGroup;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;

import com.ui.AvatarLoader;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; getGroupCount then reports no groups.
     */
    private List<FriendGroup> groups;
    private Context context;

    public ContactExpandableAdapter(Context context, List<FriendGroup> datas) {
        this.context = context;
        groups = datas;
    }

    /**
     * Swaps in a new list and redraws. Passing null is allowed and shows an empty list.
     */
    public void setGroups(List<FriendGroup> datas) {
        groups = datas;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).Friends.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, so an id changes whenever friends are added, removed or
        // reordered.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A fresh row is inflated and its views cached in a holder. A recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_child, null);
            holder = new ChildViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // getChildrenCount reports 0 for a null Friends list, so this runs only when the list
        // exists. A null Friend skips the avatar binding and clears the name and intro.
        EmployeeDto friend = groups.get(groupPosition).Friends.get(childPosition).Friend;
        if (friend != null && friend.User != null) {
            AvatarLoader.loadAvatar(context, holder.avatar, friend.User.PortraitUrl);
        }

        AvatarLoader.setEmployeeInfo(friend, holder.nameText, holder.introText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Friend> friends = groups.get(groupPosition).Friends;
        // A null Friends list counts as zero children, so the group can still be shown and
        // expanded without children.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups, so the list renders empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_groups, null);
            holder = new GroupViewHolder();
            holder.groupNameText = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.groupDescText = (TextView) convertView.findViewById(R.id.tv_group_desc);
            holder.indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        BaseGroup group = groups.get(groupPosition);
        holder.groupNameText.setText(group.Name);
        // The count is shown as text: a group with 3 friends shows "3", and one with a null
        // Friends list shows "0".
        holder.groupDescText.setText("" + getChildrenCount(groupPosition));
        // Both branches set the indicator, so every bind replaces whatever arrow the recycled row
        // showed.
        if (isExpanded) {
            holder.indicator.setImageResource(R.mipmap.icon_xiala_45);
        } else {
            holder.indicator.setImageResource(R.mipmap.icon_xiala);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row receive clicks.
        return true;
    }

    /**
     * Caches the views of one inflated group row, stored as that row's tag.
     */
    class GroupViewHolder {
        TextView groupNameText;
        TextView groupDescText;
        ImageView indicator;
    }

    /**
     * Caches the views of one inflated child row, stored as that row's tag.
     */
    class ChildViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView introText;
    }
}
