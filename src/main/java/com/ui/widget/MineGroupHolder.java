/*
 * Holds the views of one group row in a RecyclerView: an info header, a brand block, a background
 * image and a nested list. Every lookup runs once in the constructor, and the getters hand the
 * views to the adapter that binds them.
 */
package com.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.widget.MyRecyclerView;

public class MineGroupHolder extends RecyclerView.ViewHolder {

	private MineInfoView mineInfoView;
	private View entView;
	private ImageView brandImg;
	private TextView brandName;
	private ImageView bgImg;
	private MyRecyclerView groupRecycler;

	public MineGroupHolder(View view) {
		super(view);

		// Configured once per holder, not on each bind: back color 0 and
		// setImgMoreVisiable(false).
		mineInfoView = (MineInfoView) view.findViewById(R.id.viewMineInfo);
		mineInfoView.setMyBackColor(0);
		mineInfoView.setImgMoreVisiable(false);

		entView = view.findViewById(R.id.view_ent);
		// The brand views are searched inside entView only, so they must sit within that
		// sub-layout.
		brandImg = (ImageView) entView.findViewById(R.id.imgBrand);
		brandName = (TextView) entView.findViewById(R.id.tvBrandName);
		groupRecycler = (MyRecyclerView) view.findViewById(R.id.recycler_group);
		bgImg = (ImageView) view.findViewById(R.id.img_bgview);
	}

	public ImageView getBgImg() {
		return bgImg;
	}

	public MyRecyclerView getGroupRecycler() {
		return groupRecycler;
	}

	public MineInfoView getMineInfoView() {
		return mineInfoView;
	}

	public View getEntView() {
		return entView;
	}

	public ImageView getBrandImg() {
		return brandImg;
	}

	public TextView getBrandName() {
		return brandName;
	}
}
