/*
 * Lists employees to choose from in a RecyclerView built on LoadMoreAdapter, with paging off.
 * Adapter position 0 binds no employee, position p shows items[p - 1], and a tick appears on the
 * row whose position equals selectedPosition. Row clicks forward the row's employee and its
 * adapter position to the OnItemSelectListener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;

import java.util.List;

public class EmployeeSwitchAdapter extends LoadMoreAdapter {

	private OnItemSelectListener listener = null;
	/**
	 * Compared with adapter positions, not item indexes; -1 matches no row, so no tick shows.
	 */
	public int selectedPosition = -1;

	public EmployeeSwitchAdapter(List items) {
		super(items);
		loadMoreEnabled = false;
	}

	@Override
	public int getDataViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employees_switch, parent, false);
        SwitchHolder holder = new SwitchHolder(v);
        // The holder is kept as the root view's tag so onClick can find the row's data and
        // position.
        v.setTag(holder);
        v.setOnClickListener(this);
        return holder;
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder h, int position) {
        SwitchHolder holder = (SwitchHolder) h;
		holder.position = position;
		// Position 0 binds nothing and leaves its holder's data unset. For example, position 3
		// reads items[2] and shows the tick when selectedPosition is 3.
		if (position > 0) {
			position = position - 1;
			EmployeeDto employee = (EmployeeDto) items.get(position);
			holder.data = employee;
			if (employee != null) {
				AvatarLoader.setEmployeeInfo(employee, holder.nameText, holder.introText);
			}

			if (selectedPosition == (position + 1)) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public interface OnItemSelectListener {
		public void onItemSelect(Object data, int position);
	}

	@Override
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the listener is then called without a null
		// check, so it must be set before rows can be tapped.
		super.onClick(v);
        SwitchHolder holder = (SwitchHolder) v.getTag();
        switch (v.getId()) {
            case R.id.view_item:
                listener.onItemSelect(holder.data, holder.position);
                break;

            default:
                break;
        }
	}
	
	class SwitchHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides ViewHolder.itemView, so inside this class it names the view_item child
         * found in the row.
         */
        View itemView;
		TextView nameText;
		TextView introText;
		ImageView selectedIcon;
        int position;
		Object data;

		public SwitchHolder(View view) {
            super(view);
			itemView = view.findViewById(R.id.view_item);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			introText = (TextView) view.findViewById(R.id.tv_intro);
			selectedIcon = (ImageView) view.findViewById(R.id.img_selected);
		}
	}

}
