/*
 * Shows contacts as SortModel rows, with a letter heading above the first row of each letter and
 * an add button styled by whether the contact is already a friend. getView takes a row's letter
 * code from getSectionLetterCode and asks getPositionForSection for the first row with that
 * letter. It shows the heading only when that row is the current one. Clicks on the add button go
 * to the BaseListAdapter onClick first and then, when a listener is set, to listener.callback.
 * setContacts swaps in a new list, or an empty one for null, and refreshes.
 */
package com.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.widget.CircleImageView;
import com.fuzzycontacts.model.SortModel;
import com.ui.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 排序联系人列表适配器
 */
public class SortedContactAdapter extends BaseListAdapter implements SectionIndexer {
    public SortedContactAdapter(Context context, List contacts) {
        super(context, contacts);
    }

    /**
     * 首字母转换成索引
     */
    public int getSectionLetterCode(SortModel sortModel){
        // Gives the first char of sortLetters as an int, for example 'A' gives 65; an empty
        // sortLetters throws StringIndexOutOfBoundsException.
        return sortModel.sortLetters.charAt(0);
    }

    public void setContacts(List<SortModel> contacts){
        // A null list is replaced with an empty one, so getCount and getView never see null.
        if(contacts == null){
            this.items = new ArrayList<SortModel>();
        }
        else{
            this.items = contacts;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex){
        // A linear scan from the top, run once per getView, so its cost grows with the list. It
        // returns -1 when no row starts with the char. For example, with letters A, A, B, the code
        // 66 gives 2.
        for (int i = 0; i < getCount(); i++) {
            SortModel sortModel = (SortModel) items.get(i);
            String sortStr = sortModel.sortLetters;
            // The first letter is uppercased with Chinese locale rules before it is compared with
            // the code.
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position){
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections(){
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder viewHolder ;
        if(convertView == null){
            viewHolder = new ContactHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.number);
            viewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.operButton = (TextView) convertView.findViewById(R.id.tv_oper);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.img_head);
            // The listener and the tag are set once per inflated row; onClick reaches the holder
            // through the button's tag.
            viewHolder.operButton.setOnClickListener(this);
            viewHolder.operButton.setTag(viewHolder);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ContactHolder) convertView.getTag();
        }

        SortModel model = (SortModel)items.get(position);
        int section = getSectionLetterCode(model);
        int pos = getPositionForSection(section);
        // Only the first row of a letter shows the heading. For example, with letters A, A, B,
        // rows 0 and 2 get headings and row 1 hides its heading.
        if(position == pos){
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(model.sortLetters);
        }
        else{
            viewHolder.catalogText.setVisibility(View.GONE);
        }

        viewHolder.titleText.setText(model.name);
        viewHolder.numberText.setText(model.mobile);
        // The mobile number is kept on the holder, so a click handler can read it through the
        // button's tag.
        viewHolder.mobile = model.mobile;
        // A friend gets the yellow "added" style and a button that is not clickable. Other
        // contacts get the normal style and a clickable "add" button. Both branches set all four
        // properties, because rows are reused.
        if(model.isFriend){
            viewHolder.operButton.setTextColor(context.getResources().getColor(R.color.text_yellow));
            viewHolder.operButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectanglec_yelowborderwhitebg));
            viewHolder.operButton.setText("已添加");
            viewHolder.operButton.setClickable(false);
        }
        else{
            viewHolder.operButton.setTextColor(context.getResources().getColor(R.color.text_black_222));
            viewHolder.operButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectanglec_selector));
            viewHolder.operButton.setText("添加");
            viewHolder.operButton.setClickable(true);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first, then the listener gets the clicked view, whose tag is the
        // ContactHolder.
        if(this.listener != null)
            this.listener.callback(v);
    }


    /**
     * Public so code outside the adapter can read the row's fields from the button tag passed to
     * the listener.
     */
    public static class ContactHolder{
        public TextView titleText;
        public TextView numberText;
        public TextView catalogText;
        public TextView operButton;
        public CircleImageView avatar;
        public String mobile;
    }
}
