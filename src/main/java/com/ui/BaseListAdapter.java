/*
 * Base ListView adapter holding a list of items and an optional click callback; it counts and
 * indexes rows from the list and forwards any click it receives to the callback with the clicked
 * view as the sole argument.
 */
package com.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter implements View.OnClickListener {

    protected Context context;
    protected List<T> items;
    protected int count;
    protected Callback listener;

    public BaseListAdapter(Context context, List<T> items){
        this.context = context;
        this.items = items;
    }

    public void setClickCallback(Callback listener){
        this.listener = listener;
    }

    /**
     * Replaces the list reference (null is allowed and yields zero rows) and asks attached views
     * to redraw.
     */
    public void setItems(List<T> list){
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a null list the count is 0.
        if(items != null){
            count = items.size();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void onClick(View v){
        // Clicks before setClickCallback, or after it is given null, are ignored.
        if(listener != null){
            listener.callback(v);
        }
    }

}
