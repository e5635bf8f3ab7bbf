/*
 * Caches the child views of one filter-list row so a RecyclerView adapter can fill them on bind
 * without searching the layout again. The constructor does every lookup once, and the adapter then
 * reads and writes the public fields directly.
 */
package com.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

public class FiltrateItemHolder extends RecyclerView.ViewHolder {
	public ImageView headerImg;
	public ImageView iconImg;

	public ImageView backgroundImg;
	public TextView nameText;
	public TextView introduceText;
	public TextView item1Text;
	public TextView item2Text;
	public View filtrateView;

	/**
	 * Hides the ViewHolder field of the same name; the constructor sets it to the same row view,
	 * so both names refer to one object.
	 */
	public View itemView;

	public FiltrateItemHolder(View itemView) {
		super(itemView);

		this.itemView = itemView;
		nameText = (TextView) itemView.findViewById(R.id.tv_name);
		introduceText = (TextView) itemView.findViewById(R.id.tv_introduce);
		backgroundImg = (ImageView) itemView.findViewById(R.id.img_background);
		headerImg = (ImageView) itemView.findViewById(R.id.img_header);
		iconImg = (ImageView) itemView.findViewById(R.id.img_icon);
		item1Text = (TextView) itemView.findViewById(R.id.tv_item1);
		item2Text = (TextView) itemView.findViewById(R.id.tv_item2);
		filtrateView = itemView.findViewById(R.id.view_filtrate);

	}

}
