/*
 * Backs an expandable contact list grouped by company: each FriendGroupByEnt is a header titled
 * with its company's brand name, and its Friends are the children. Headers and child rows reuse
 * views through a holder stored as the convertView tag. Child rows reset the avatar to a default,
 * then load the portrait when the friend has a user, and pass the friend to
 * AvatarLoader.setEmployeeInfo for the name and intro. setGroups replaces the list and refreshes.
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
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroupByEnt;

import com.ui.AvatarLoader;

import java.util.List;

public class EnterpriseGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to load avatars.
     */
    private Context context;
    /**
     * May be null; getGroupCount then reports zero groups.
     */
    private List<FriendGroupByEnt> groups;

    public EnterpriseGroupAdapter(Context context, List<FriendGroupByEnt> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Swaps the list reference and asks the widget to redraw.
     */
    public void setGroups(List<FriendGroupByEnt> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only asked for indexes below getChildrenCount, which is 0 when Friends is null.
        return groups.get(groupPosition).Friends.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Index inside the group, so ids repeat across groups and are not stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FriendChildHolder viewHolder;
        if(convertView == null){
            // Inflated without a parent, so the row's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_child, null);
            viewHolder = new FriendChildHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (FriendChildHolder) convertView.getTag();
        }

        Friend item = groups.get(groupPosition).Friends.get(childPosition);
        // Default first, so a reused row whose friend has no user loses the previous picture.
        AvatarLoader.setDefaultAvatar(context, viewHolder.avatar);
        // A portrait is loaded only when both the nested Friend and its User are present.
        if(item.Friend != null && item.Friend.User != null){
            AvatarLoader.loadAvatar(context, viewHolder.avatar, item.Friend.User.PortraitUrl);
        }
        AvatarLoader.setEmployeeInfo(item.Friend, viewHolder.nameText, viewHolder.introText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Friend> items = groups.get(groupPosition).Friends;
        // A missing Friends list counts as zero children.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list shows an empty widget.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHeaderHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_groups, null);
            viewHolder = new GroupHeaderHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_group_desc);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (GroupHeaderHolder) convertView.getTag();
        }

        FriendGroupByEnt item = groups.get(groupPosition);
        // The header title is the company's brand name.
        viewHolder.titleText.setText(item.Company.BrandName);
        // Child count as text; for example, 5 friends shows "5".
        viewHolder.descText.setText("" + this.getChildrenCount(groupPosition));
        if(isExpanded){
            // The indicator is set in both branches because headers are reused.
            viewHolder.indicator.setImageResource(R.mipmap.icon_xiala_45);
        }
        else{
            viewHolder.indicator.setImageResource(R.mipmap.icon_xiala);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class FriendChildHolder{
        ImageView avatar;
        TextView nameText;
        TextView introText;
    }

    class GroupHeaderHolder{
        TextView titleText;
        TextView descText;
        ImageView indicator;
    }
}
