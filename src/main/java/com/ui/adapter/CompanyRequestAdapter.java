/*
 * Shows company membership requests in a RecyclerView list built on LoadMoreAdapter, with paging
 * turned off. Each row shows the requesting member's name and avatar, the request content and a
 * status label, and only pending requests also show a tip icon. The row and the tip icon carry the
 * holder as their tag, so onClick can pass the row's data and position to the
 * OnRequestActionListener given to setOnRequestActionListener. The image loader is fetched while
 * holders are created, before any binding uses it.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyRequestDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.activity.UIActivity;

import java.util.List;

public class CompanyRequestAdapter extends LoadMoreAdapter implements
		View.OnClickListener {

	/**
	 * Receives row and tip clicks; while it is null, onClick ignores every click.
	 */
	private OnRequestActionListener listener;

	public CompanyRequestAdapter(List items) {
		super(items);
		loadMoreEnabled = false;
	}

	@Override
	public int getDataViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		// The loader is taken lazily from the hosting UIActivity, and onBindDataViewHolder calls
		// loader.display, so binding relies on this having found one.
		if(loader == null && context instanceof UIActivity) {
			loader = ((UIActivity)context).getAsyncImageLoader();
		}
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employees, parent, false);
        RequestHolder holder = new RequestHolder(v);
        // Both the tip icon and the root view carry the holder as their tag, so onClick can read
        // data and position from whichever view was tapped.
        holder.tipIcon.setOnClickListener(this);
        holder.tipIcon.setTag(holder);
        v.setTag(holder);
        v.setOnClickListener(this);
        // The status label is made visible once here and is never hidden during binding.
        holder.stateText.setVisibility(View.VISIBLE);
        return holder;
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder h, int position) {
		CompanyRequestDto dto = (CompanyRequestDto) items.get(position);
        RequestHolder holder = (RequestHolder) h;
        holder.data = dto;
		holder.position = position;
        holder.introText.setText(dto.Content);
        // Only the pending state shows the tip icon; rejected and passed hide it as INVISIBLE,
        // which keeps its space in the row.
        switch (VerifyStatusEnum.valueOf(dto.VerifyStatus)) {
		case NO_PASS:  // 拒绝
			holder.stateText.setText("未通过");
			holder.tipIcon.setVisibility(View.INVISIBLE);
			break;
		case PASS: // 已通过
			holder.stateText.setText("已通过");
			holder.tipIcon.setVisibility(View.INVISIBLE);
			break;
		case UN_CHECKED: // 申请加入
			holder.stateText.setText("申请加入");
			holder.tipIcon.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
        // 显示用户信息
        final MemberV1_1Dto user = dto.User;
		// The default avatar and an empty name are set first, so a recycled row never keeps the
		// previous member when User is null.
		AvatarLoader.setDefaultAvatar(context, holder.headImage);
		holder.nameText.setText("");
		if(user != null) {
			holder.nameText.setText(user.RealName);
			loader.display(holder.headImage, user.PortraitUrl + "?imageView2/1/w/100/h/100", loader, context);
		}
	}
	
	public void setOnRequestActionListener(OnRequestActionListener listener) {
		this.listener = listener;
	}
	
	public interface OnRequestActionListener {
		public void onTipClick(Object data,int position);
		public void onItemClick(Object data,int position);
	}

	@Override
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			RequestHolder holder = (RequestHolder) v.getTag();
			// Dispatch is by view id: the tip icon reaches onTipClick, a view with id view_item
			// reaches onItemClick, and any other id does nothing.
			switch (v.getId()) {
			case R.id.img_tip:
				listener.onTipClick(holder.data, holder.position);
				break;
			case R.id.view_item:
				listener.onItemClick(holder.data, holder.position);
				break;

			default:
				break;
			}
		}
	}
	
	protected class RequestHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
		ImageView tipIcon;
        TextView nameText;
        TextView introText;
        /** 状态  */
        TextView stateText;
        int position;
		Object data;

		public RequestHolder(View view) {
			super(view);
			headImage = (ImageView) view.findViewById(R.id.img_head);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			introText = (TextView) view.findViewById(R.id.tv_intro);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            tipIcon = (ImageView) view.findViewById(R.id.img_tip);
		}
    }
	
}
