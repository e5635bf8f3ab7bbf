/*
 * Holds the name label and selection image of one selectable row, found once in the constructor so
 * an adapter can bind them through the public fields.
 */
package com.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

public class SelectableItemHolder extends RecyclerView.ViewHolder {
	public TextView nameText;

	public ImageView selectedImg;

	public SelectableItemHolder(View itemView) {
		super(itemView);

		nameText = (TextView) itemView.findViewById(R.id.tv_name);
		selectedImg = (ImageView) itemView.findViewById(R.id.img_selected);
	}

}
