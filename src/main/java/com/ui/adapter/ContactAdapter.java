/*
 * Shows EmployeeDto contacts in a ListView, grouped by the first letter of sortLetters, with a
 * section header on the first contact of each letter. Each row has the name, a phone or company
 * line, an avatar, and either an add button or a relationship state. getView reuses convertView
 * together with its tagged ContactViewHolder. The add button and the item view carry the same
 * holder, so onClick can pass the bound contact and position to an OnContactClickListener. setData
 * swaps the list and refreshes it.
 */
package com.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.EmployeeDto;

import com.ui.AvatarLoader;
import com.ui.BaseListAdapter;

import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseListAdapter implements SectionIndexer {
    private OnContactClickListener listener;
    public ContactAdapter(Context context, List items) {
        super(context, items);
    }
    /**
     * Returns the first char of sortLetters as an int, so sortLetters must be non-null and
     * non-empty.
     */
    public int getSortChar(EmployeeDto dto){
        return dto.sortLetters.charAt(0);
    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference itself and then redraws every row.
     */
    public void setData(List<EmployeeDto> contacts) {
        this.items = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the start for the first contact whose upper-cased first sort letter equals
        // section as a char code, returning -1 when none matches. E.g. sortLetters "a", "B", "b"
        // and section 'B' (66) give index 1.
        for (int i = 0; i < getCount(); i++) {

            if (((EmployeeDto)items.get(i)).sortLetters.toUpperCase(Locale.CHINESE).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder contactViewHolder;
        if (convertView == null) {
            contactViewHolder = new ContactViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.fc_item_contact, null);
            contactViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            contactViewHolder.number = (TextView) convertView.findViewById(R.id.number);
            contactViewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            contactViewHolder.addButton = (TextView)convertView.findViewById(R.id.tv_add);
            contactViewHolder.stateView = (TextView)convertView.findViewById(R.id.tv_state);
            contactViewHolder.avatar = (ImageView)convertView.findViewById(R.id.img_head);
            contactViewHolder.itemView = convertView.findViewById(R.id.view_item);
            contactViewHolder.addButton.setOnClickListener(this);
            contactViewHolder.addButton.setTag(contactViewHolder);
            contactViewHolder.itemView.setOnClickListener(this);
            contactViewHolder.itemView.setTag(contactViewHolder);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }
        EmployeeDto contact = (EmployeeDto) items.get(position);
        contactViewHolder.data = contact;
        contactViewHolder.position = position;
        // A header shows only on the first row of its letter group. getSortChar is not
        // upper-cased, while the scan compares upper-cased letters, so a match relies on
        // sortLetters starting with an upper-case char. Each call rescans the list from index 0.
        if (position == getPositionForSection(getSortChar(contact))) {
            contactViewHolder.catalog.setVisibility(View.VISIBLE);
            contactViewHolder.catalog.setText(contact.sortLetters);
        } else {
            contactViewHolder.catalog.setVisibility(View.GONE);
        }
        contactViewHolder.title.setText(contact.Name);

        // The title and number views are passed to AvatarLoader.setEmployeeInfo; after that, a
        // contact with no Company has its PhoneNumber written to the number line.
        if(contact != null) {
            AvatarLoader.setEmployeeInfo(contact, contactViewHolder.title, contactViewHolder.number);
        }

        if (contact != null && contact.Company == null) {
            contactViewHolder.number.setText(contact.PhoneNumber);
        }

        // The default avatar is set first so a recycled row does not keep another contact's
        // portrait; a portrait with the fixed query suffix is requested only when the contact has
        // a User.
        AvatarLoader.setDefaultAvatar(context, contactViewHolder.avatar);
        if(contact != null && contact.User != null) {
            AvatarLoader.loadAvatar(context, contactViewHolder.avatar, contact.User.PortraitUrl + "?imageView2/1/w/100/h/100");
        }

        contactViewHolder.phone = contact.PhoneNumber;

        // RelationshipOfUs is mapped through FriendRelationshipEnum. CHECKING and FRIEND hide the
        // add button and show the enum's name in the state view; NONE shows only the add button.
        FriendRelationshipEnum enumValue = FriendRelationshipEnum.valueOf(Integer.valueOf(contact.RelationshipOfUs));
        switch(enumValue){
            case CHECKING:
            case FRIEND:
                contactViewHolder.addButton.setVisibility(View.GONE);
                contactViewHolder.stateView.setVisibility(View.VISIBLE);
                contactViewHolder.stateView.setText(enumValue.getName());
                break;
            case NONE:
                contactViewHolder.addButton.setVisibility(View.VISIBLE);
                contactViewHolder.stateView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched only with a listener set; the tag on both the add button and the
        // item view is this row's holder.
        if(listener != null){

            ContactViewHolder tag = (ContactViewHolder) v.getTag();
            switch (v.getId()){
                case R.id.tv_add:
                    listener.onAddClick(tag.data, tag.position);
                    break;
                case R.id.view_item:
                    listener.onItemClick(tag.data, tag.position);
                    break;
            }
        }
    }

    public interface OnContactClickListener{
        void onAddClick(Object data, int position);
        void onItemClick(Object data, int position);
    }

    /**
     * A plain holder stored as the convertView tag, plus the bound contact, position and phone
     * number.
     */
    public static class ContactViewHolder {
        public TextView title;
        public TextView number;
        public TextView catalog;
        public TextView addButton;
        public TextView stateView;
        public ImageView avatar;
        View itemView;
        Object data;
        int position;
        public String phone;
    }

}
