/*
 * Shows a list of strings, one adapter_listview_dialog row per string, with the text in tv_name,
 * and reuses rows through an ItemHolder kept as the view tag.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import java.util.List;

/**
 * 简单字符串列表适配器
 */
public class SimpleStringAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public SimpleStringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView is never called for it.
        return items == null ? 0 : items.size();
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
        ItemHolder viewHolder;
        if(convertView == null){
            viewHolder = new ItemHolder();
            // The holder is made only when a new row is inflated; reused rows get theirs from the
            // tag.
            convertView = View.inflate(context, R.layout.adapter_listview_dialog, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ItemHolder) convertView.getTag();
        }

        // The text is set on every call because the row may have shown another string before.
        viewHolder.nameText.setText(items.get(position));
        return convertView;
    }

    class ItemHolder{
        TextView nameText;
    }
}
