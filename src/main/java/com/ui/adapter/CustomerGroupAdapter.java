/*
 * Backs an expandable list of customer groups, with each CustomerGroup as a header and its
 * Customers list as the children. Headers and child rows follow the convertView pattern: on first
 * inflate a holder is created and stored as the view's tag, and on reuse it is read back. Child
 * rows reset the avatar to the default before loading the customer's portrait. Group headers show
 * the name, the child count, and an indicator image that follows the expanded state. setGroups
 * swaps the list and calls notifyDataSetChanged so the widget redraws.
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
import cc.evtetia.bizim.model.Customer;
import cc.evtetia.bizim.model.CustomerGroup;

import com.ui.AvatarLoader;

import java.util.List;

/**
 * 企业内客户适配器
 */
public class CustomerGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to load avatars.
     */
    private Context context;
    /**
     * May be null; getGroupCount then reports zero groups, so no other method is asked for a
     * position.
     */
    private List<CustomerGroup> groups;

    public CustomerGroupAdapter(Context context, List<CustomerGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Replaces the groups by reference and redraws; later changes to the passed list show only
     * after another notify.
     */
    public void setGroups(List<CustomerGroup> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list widget asks only for child positions below getChildrenCount, which is 0 for a
        // null Customers list, so the list is not read then.
        return groups.get(groupPosition).Customers.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its index inside the group, so ids repeat across groups; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CustomerChildHolder viewHolder;
        if(convertView == null){
            // Inflated with a null parent, so the layout's root layout params are not applied to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_child, null);
            viewHolder = new CustomerChildHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (CustomerChildHolder) convertView.getTag();
        }

        Customer item = groups.get(groupPosition).Customers.get(childPosition);
        // The default is set first, so a reused row whose customer has no user does not keep the
        // previous customer's picture.
        AvatarLoader.setDefaultAvatar(context, viewHolder.avatar);
        if(item.Employee != null && item.Employee.User != null){
            AvatarLoader.loadAvatar(context, viewHolder.avatar, item.Employee.User.PortraitUrl);
        }
        // Without an Employee, the name and intro are cleared.
        AvatarLoader.setEmployeeInfo(item.Employee, viewHolder.nameText, viewHolder.introText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Customer> items = groups.get(groupPosition).Customers;
        // A group with no Customers list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list gives an empty widget.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CustomerGroupHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_groups, null);
            viewHolder = new CustomerGroupHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_group_desc);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (CustomerGroupHolder) convertView.getTag();
        }

        CustomerGroup item = groups.get(groupPosition);
        viewHolder.nameText.setText(item.Name);
        // The description is the child count as text; for example, a group with 3 customers shows
        // "3".
        viewHolder.descText.setText("" + this.getChildrenCount(groupPosition));
        // The arrow image is chosen on every call because a reused header may have had the other
        // state.
        if(isExpanded){
            viewHolder.indicator.setImageResource(R.mipmap.icon_xiala_45);
        }
        else{
            viewHolder.indicator.setImageResource(R.mipmap.icon_xiala);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and change when the list changes, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class CustomerChildHolder{
        ImageView avatar;
        TextView nameText;
        TextView introText;
    }

    class CustomerGroupHolder{
        TextView nameText;
        TextView descText;
        ImageView indicator;
    }
}
