/*
 * Shows company search results in a RecyclerView built on LoadMoreAdapter, keeping the base
 * class's paging setting. Each row shows the brand name, the legal person with an optional job
 * title, and the logo. Depending on RelationshipOfUs, the row also shows either a join button or a
 * status label. Holders are tagged during binding, so onClick can forward the row's company and
 * position to OnEnterpriseActionListener for row or join taps.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.RelationshipEntEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.ui.activity.UIActivity;
import com.ui.LoadMoreAdapter;

import java.util.List;

public class EnterpriseSearchAdapter extends LoadMoreAdapter {

	private OnEnterpriseActionListener listener;

	public EnterpriseSearchAdapter(List items) {
		super(items);
		// Assigns the same list the base constructor already received, and loadMoreEnabled is left
		// as the base class set it.
		this.items = items;
	}

	@Override
	public int getDataViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		// The image loader comes lazily from the hosting UIActivity and is needed by
		// onBindDataViewHolder to show the logo.
		if (loader == null && context instanceof UIActivity) {
			loader = ((UIActivity) context).getAsyncImageLoader();
		}
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_search, parent, false);
        EnterpriseHolder holder = new EnterpriseHolder(v);
        holder.joinText.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder h, int position) {
		CompanyV1_1Dto dto = (CompanyV1_1Dto) items.get(position);
        EnterpriseHolder holder = (EnterpriseHolder) h;
        holder.data = dto;
        holder.position = position;
        // 显示企业名称
        holder.nameText.setText(dto.BrandName);
        // 显示简介
        if (TextUtils.isEmpty(dto.LegalPersonJobTitle)) {
            holder.introText.setText(dto.LegalPersonName);
        } else {
            holder.introText.setText(dto.LegalPersonName + "·" + dto.LegalPersonJobTitle);
        }
        // Tags are refreshed on every bind so a recycled holder's views point to it, and onClick
        // reads data and position from them.
        holder.joinText.setTag(holder);
        holder.itemView.setTag(holder);
        // 显示企业的logo
        loader.display(holder.logoImage, dto.LogoUrl, loader, context);
        // 根据加入状态显示
        RelationshipEntEnum relation = RelationshipEntEnum.valueOf(dto.RelationshipOfUs);
        // NONE shows only the join button, while CHECKING and JOINED hide it and show the enum's
        // own name in the status label.
        switch (relation) {
            case NONE: // 未加入
                holder.joinedText.setVisibility(View.GONE);
                holder.joinText.setVisibility(View.VISIBLE);
                break;
            case CHECKING: // 审核中
                holder.joinedText.setText(relation.getName());
                holder.joinedText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                break;
            case JOINED: // 已加入
                holder.joinedText.setText(relation.getName());
                holder.joinedText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                break;
        }
	}

	public void setOnEnterpriseActionListener(OnEnterpriseActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no listener is set; otherwise the tapped view's id chooses
		// between onItemClick and onJoin.
		if (listener != null) {
			EnterpriseHolder holder = (EnterpriseHolder) v.getTag();
			switch (v.getId()) {
			case R.id.view_item:
				listener.onItemClick(holder.data, holder.position);
				break;
			case R.id.tv_join:
				listener.onJoin(holder.data, holder.position);
				break;

			default:
				break;
			}
		}
	}
	
	protected class EnterpriseHolder extends RecyclerView.ViewHolder {

        /**
         * Hides ViewHolder.itemView; here it is the view_item child that gets the click listener
         * and the holder tag.
         */
        View itemView;
        ImageView logoImage;
        TextView nameText;
        TextView introText;
        /** 加入按钮 */
        TextView joinText;
        /** 已加入的字样 */
        TextView joinedText;
        int position;
		Object data;

		public EnterpriseHolder(View view) {
            super(view);
			itemView = view.findViewById(R.id.view_item);
			logoImage = (ImageView) view.findViewById(R.id.img_head);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			introText = (TextView) view.findViewById(R.id.tv_intro);
            joinText = (TextView) view.findViewById(R.id.tv_join);
            joinedText = (TextView) view.findViewById(R.id.tv_joined);
		}
	}

	public interface OnEnterpriseActionListener {
		public void onItemClick(Object data, int position);

		public void onJoin(Object data, int position);
	}
}
