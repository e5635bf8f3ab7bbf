/*
 * Feeds an expandable contact list in one of two modes, fixed by which constructor is used. In one
 * mode, FriendGroup headers have their Friends as children; in the other, preset groups appear as
 * headers only. presetMode picks which list every method reads. In preset mode getChildrenCount
 * returns 0, so no child rows are requested, and each header shows 0 as its count. Child rows load
 * the portrait through ImageLoadManager with a size query added to the URL, and clear their texts
 * when a Friend entry has no Friend data. setItems and setPresetGroups swap the matching list and
 * refresh.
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
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.PresetGroupV1_1Dto;

import com.ui.AvatarLoader;
import com.ui.ImageLoadManager;

import java.util.List;

/**
 * 我的圈子联系人列表适配器
 */
public class FriendGroupAdapter2 extends BaseExpandableListAdapter{
    private Context context;
    private List<FriendGroup> friendGroups;
    /**
     * False unless the three-argument constructor sets it. Nothing changes it later, so an
     * instance keeps one mode.
     */
    private boolean presetMode;
    /**
     * Read only when presetMode is true.
     */
    private List<PresetGroupV1_1Dto> presetGroups;

    public FriendGroupAdapter2(Context context, List<FriendGroup> friendGroups) {
        this.context = context;
        this.friendGroups = friendGroups;
    }

    /**
     * isPreset is stored as given. Passing false leaves friendGroups null, so getGroupCount
     * reports 0.
     */
    public FriendGroupAdapter2(Context context, List<PresetGroupV1_1Dto> groups, boolean isPreset){
        this.context = context;
        this.presetGroups = groups;
        this.presetMode = isPreset;
    }

    /**
     * Replaces only the friend list, so it changes nothing on screen while presetMode is true.
     */
    public void setItems(List<FriendGroup> items){
        this.friendGroups = items;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the preset list, which is shown only when presetMode is true.
     */
    public void setPresetGroups(List<PresetGroupV1_1Dto> groups){
        this.presetGroups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(presetMode){
           return this.presetGroups.get(groupPosition);
        }
        return this.friendGroups.get(groupPosition).Friends.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Index within the group; not stable, which hasStableIds reports.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FriendChildHolder viewHolder;
        if(convertView == null){
            // Inflated without a parent, so the root layout params of the row are not used.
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

        Friend item = this.friendGroups.get(groupPosition).Friends.get(childPosition);
        // Stays null when the friend has no user; it is then passed on to display as null.
        String url = null;
        if(item.Friend != null && item.Friend.User!=null){
            // Appends a fixed query with width and height 100 to the portrait URL.
            url = item.Friend.User.PortraitUrl + "?imageView2/1/w/100/h/100";
        }
        ImageLoadManager.getInstance().display(url, viewHolder.avatar);
        if(item.Friend != null)
            viewHolder.nameText.setText(item.Friend.Name);
        // A Friend entry without Friend data gets empty texts, so a reused row does not keep the
        // previous contact's name and intro.
        if(item.Friend != null)
            AvatarLoader.setEmployeeInfo(item.Friend, viewHolder.nameText, viewHolder.introText);
        else {
            viewHolder.nameText.setText("");
            viewHolder.introText.setText("");
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Preset groups never have children, so getChildView and getChild are not asked for them.
        if(presetMode){
            return 0;
        }
        // A null Friends list counts as zero children.
        List<Friend> items = this.friendGroups.get(groupPosition).Friends;
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(presetMode){
            return this.presetGroups.get(groupPosition);
        }
        return this.friendGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counts come from whichever list the mode selects; a null list gives 0.
        if(presetMode){
            return this.presetGroups == null ? 0 :this.presetGroups.size();
        }
        return this.friendGroups == null ? 0:this.friendGroups.size();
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

        // Both branches set the title, the count and the arrow, so a reused header never keeps
        // values from the other group.
        if(presetMode){
            PresetGroupV1_1Dto item = this.presetGroups.get(groupPosition);
            viewHolder.titleText.setText(item.Name);
            // Always "0", matching getChildrenCount in preset mode.
            viewHolder.descText.setText("0");
            if(isExpanded){
                viewHolder.indicator.setImageResource(R.mipmap.icon_xiala_45);
            }
            else{
                viewHolder.indicator.setImageResource(R.mipmap.icon_xiala);
            }
        }
        else{
            FriendGroup item = this.friendGroups.get(groupPosition);
            viewHolder.titleText.setText(item.Name);
            // Child count as text; for example, 4 friends shows "4".
            viewHolder.descText.setText("" + this.getChildrenCount(groupPosition));
            if(isExpanded){
                viewHolder.indicator.setImageResource(R.mipmap.icon_xiala_45);
            }
            else{
                viewHolder.indicator.setImageResource(R.mipmap.icon_xiala);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable.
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
