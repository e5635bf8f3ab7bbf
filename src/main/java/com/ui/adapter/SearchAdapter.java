/*
 * Lists employee search results in a RecyclerView with load more off. Each EmployeeDto row shows a
 * portrait, name, intro, either a friendship state or an agree button, and a category icon taken
 * from the employee's company. onCreateDataViewHolder routes clicks from the row root, its
 * view_item child and the agree text into this adapter, with the holder as the plain tag on the
 * root and the agree text. onBindDataViewHolder records employee and position in the holder for
 * onClick to read. onClick runs the base class handler first, then forwards row and agree taps to
 * an OnSearchActionListener.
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
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.activity.UIActivity;

import java.util.List;

public class SearchAdapter extends LoadMoreAdapter implements View.OnClickListener {

    public SearchAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The loader is taken only from a UIActivity context and is needed whenever a row has a
        // portrait URL.
        if (loader == null && context instanceof UIActivity) {
            loader = (((UIActivity) context).getAsyncImageLoader());
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_search_view, parent, false);
        SearchHolder viewHolder = new SearchHolder(view);

        viewHolder.agreeText.setOnClickListener(this);
        viewHolder.agreeText.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(this);
        view.setTag(viewHolder);
        view.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmployeeDto entity = (EmployeeDto) items.get(position);
        SearchHolder viewHolder = (SearchHolder) holder;
        viewHolder.employee = entity;
        viewHolder.position = position;

        if (entity != null) {
            viewHolder.nameText.setText(entity.Name);
            // The head image is made visible only when a portrait URL exists; otherwise it is
            // hidden.
            if (entity.User != null && !TextUtils.isEmpty(entity.User.PortraitUrl)) {
                viewHolder.headImage.setVisibility(View.VISIBLE);
                loader.display(viewHolder.headImage, entity.User.PortraitUrl +
                        "?imageView2/1/w/100/h/100", loader, context);
            } else {
                viewHolder.headImage.setVisibility(View.GONE);
            }
            AvatarLoader.setEmployeeInfo(entity, viewHolder.nameText, viewHolder.introText);
        }
        // RelationshipOfUs is parsed with Integer.valueOf and mapped to the enum. NONE shows the
        // agree button and hides the state. CHECKING and FRIEND hide the button and show the
        // relationship's name. Any other constant changes neither view.
        FriendRelationshipEnum relationship = FriendRelationshipEnum.valueOf(Integer.valueOf(entity.RelationshipOfUs));
        switch (relationship) {
            case NONE:
                viewHolder.agreeText.setVisibility(View.VISIBLE);
                viewHolder.stateText.setVisibility(View.GONE);
                break;
            case CHECKING:
            case FRIEND:
                viewHolder.agreeText.setVisibility(View.GONE);
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText(relationship.getName());
                break;
        }

        // A company with a non-empty Id and VerifyStatus 1 gets icon_business when NotAllPass is
        // set and icon_enterprise otherwise. Any other status gets icon_gray_business. No company,
        // or an empty Id, gets icon_personage. The icon is made visible in every case.
        CompanyV1_1Dto company = entity.Company;
        if(company != null && !TextUtils.isEmpty(company.Id)) {
            viewHolder.categoryImage.setVisibility(View.VISIBLE);
            if (company != null) {
                if (company.VerifyStatus == 1) {
                    if (company.NotAllPass) {
                        viewHolder.categoryImage.setImageResource(R.mipmap.icon_business);
                    } else {
                        viewHolder.categoryImage.setImageResource(R.mipmap.icon_enterprise);
                    }
                } else {
                    viewHolder.categoryImage.setImageResource(R.mipmap.icon_gray_business);
                }
            } else {
                viewHolder.categoryImage.setImageResource(R.mipmap.icon_personage);
            }
        } else {
            viewHolder.categoryImage.setVisibility(View.VISIBLE);
            viewHolder.categoryImage.setImageResource(R.mipmap.icon_personage);
        }
    }

    private OnSearchActionListener listener;

    public void setListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * This itemView field hides ViewHolder.itemView and points at the view_item child, not the row
     * root.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        ImageView categoryImage;
        TextView nameText;
        TextView introText;
        TextView agreeText;
        TextView stateText;
        View itemView;

        Object employee;
        int position;

        public SearchHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.view_item);
            headImage = (ImageView) view.findViewById(R.id.img_head);
            categoryImage = (ImageView) view.findViewById(R.id.img_category);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            introText = (TextView) view.findViewById(R.id.tv_intro);
            agreeText = (TextView) view.findViewById(R.id.tv_agree);
            stateText = (TextView) view.findViewById(R.id.tv_state);
        }
    }

    /**
     * The base class handler runs before the listener dispatch, even when no listener is set.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (listener != null) {
            SearchHolder tag = (SearchHolder) view.getTag();
            switch (view.getId()) {
                case R.id.view_item:
                    listener.onItemClick(tag.employee, tag.position);
                    break;
                case R.id.tv_agree:
                    listener.onAgreeClick(tag.employee, tag.position);
                    break;
            }
        }
    }

    /**
     * data is the EmployeeDto of the tapped row and position its list index.
     */
    public interface OnSearchActionListener {
        void onItemClick(Object data, int position);

        void onAgreeClick(Object data, int position);
    }
}
