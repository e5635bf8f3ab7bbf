/*
 * Renders company search results: the name, a logo, a subtitle built from a category name and the
 * resident location, an agree button and a category icon. Clicks on the row or the agree button go
 * to an OnCompanyClickListener. The image loader is taken lazily from the host UIActivity when
 * holders are created, and onBindDataViewHolder uses it for logo URLs. Holders carry the bound
 * item and position so onClick can report them from the clicked view's tag.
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
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.ui.AvatarLoader;
import com.ui.LoadMoreAdapter;
import com.ui.activity.UIActivity;

import java.util.List;

public class CompanySearchAdapter extends LoadMoreAdapter {
    private OnCompanyClickListener listener;
    public CompanySearchAdapter(List items) {
        super(items);
        // The result list is shown in full, with the base class's load-more behaviour turned off.
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // loader and context are inherited fields; the loader is fetched only while it is still
        // null and only when the context is a UIActivity.
        if(loader == null && context instanceof UIActivity){
            loader = ((UIActivity)context).getAsyncImageLoader();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_view, parent, false);
        CompanyViewHolder viewHolder = new CompanyViewHolder(view);
        // The agree button and the row root both carry the holder as their tag, because onClick
        // reads the tag of whichever view was clicked. Avatar clicks also reach onClick, but the
        // avatar's id matches neither case there, so they produce no listener call.
        viewHolder.agreeView.setOnClickListener(this);
        viewHolder.agreeView.setTag(viewHolder);
        viewHolder.avatar.setOnClickListener(this);
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompanyV1_1Dto companyDto = (CompanyV1_1Dto) items.get(position);

        CompanyViewHolder viewHolder = (CompanyViewHolder) holder;
        viewHolder.data = companyDto;
        viewHolder.position = position;
        if(companyDto != null){
            viewHolder.nameView.setText(companyDto.BrandName);
            // When a logo URL exists it is loaded with a fixed query suffix appended; otherwise
            // the default avatar is set.
            if(!TextUtils.isEmpty(companyDto.LogoUrl)){
                viewHolder.avatar.setVisibility(View.VISIBLE);
                loader.display(viewHolder.avatar, companyDto.LogoUrl + "?imageView2/1/w/100/h/100", loader, context);
            } else {
                AvatarLoader.setDefaultAvatar(context, viewHolder.avatar);
            }

            List<CompanyCategory> categories = companyDto.Categories;
            // productName stays empty when Categories is null or has no matching entry; the else
            // branch resets it, so only a match leaves it non-empty.
            String productName = "";
            if(categories != null){
                // The first category with this type id supplies the name
                for(CompanyCategory category: categories){
                    if(!TextUtils.isEmpty(category.TypeId) && category.TypeId.equals("4d2d281e-de57-e611-b281-a00b61b73b60")){
                        productName = category.Name;
                        break;
                    } else {
                        productName = "";
                    }
                }
            }

            // The subtitle is the product name followed by a middle dot, then province, city and
            // area with no separators, skipping each empty part. E.g. name "Tea", province
            // "Zhejiang", city "Hangzhou" and an empty area give "Tea·ZhejiangHangzhou".
            StringBuffer stringBuffer = new StringBuffer();
            if(!TextUtils.isEmpty(productName)){
                stringBuffer.append(productName + "·");
            }

            if(!TextUtils.isEmpty(companyDto.ResidentProvince)){
                stringBuffer.append(companyDto.ResidentProvince);
            }

            if(!TextUtils.isEmpty(companyDto.ResidentCity)){
                stringBuffer.append(companyDto.ResidentCity);
            }

            if(!TextUtils.isEmpty(companyDto.ResidentArea)){
                stringBuffer.append(companyDto.ResidentArea);
            }

            viewHolder.introView.setText(stringBuffer.toString());

            // A company with an OwnerId shows the agree button on the blue background and keeps
            // the avatar. Without one, the button gets the gray background and the avatar is
            // hidden. The state view is hidden in both cases.
            if(!TextUtils.isEmpty(companyDto.OwnerId)){
                viewHolder.agreeView.setVisibility(View.VISIBLE);
                viewHolder.agreeView.setBackgroundResource(R.drawable.blue2blue_selector);
                viewHolder.stateView.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.agreeView.setVisibility(View.VISIBLE);
                viewHolder.agreeView.setBackgroundResource(R.drawable.gray2gray_selector);
                viewHolder.stateView.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.GONE);
            }
        }
        // The category icon is always made visible. A non-empty Id picks the icon from
        // VerifyStatus and NotAllPass, as in the other company lists, and an empty Id shows
        // icon_personage.
        if(!TextUtils.isEmpty(companyDto.Id)){
            viewHolder.categoryIcon.setVisibility(View.VISIBLE);
            if(companyDto != null ){
                if(companyDto.VerifyStatus == 1){
                    if(companyDto.NotAllPass){
                        viewHolder.categoryIcon.setImageResource(R.mipmap.icon_business);
                    } else {
                        viewHolder.categoryIcon.setImageResource(R.mipmap.icon_enterprise);
                    }
                } else {
                    viewHolder.categoryIcon.setImageResource(R.mipmap.icon_gray_business);
                }
            } else {
                viewHolder.categoryIcon.setImageResource(R.mipmap.icon_personage);
            }
        } else {
            viewHolder.categoryIcon.setVisibility(View.VISIBLE);
            viewHolder.categoryIcon.setImageResource(R.mipmap.icon_personage);
        }
    }

    public void setListener(OnCompanyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, a click on view_item calls onItemClick and a click on tv_agree
        // calls onAgreeClick, each with the holder's bound data and position.
        super.onClick(v);

        if (listener != null) {
            CompanyViewHolder tag = (CompanyViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.view_item:
                    listener.onItemClick(tag.data, tag.position);
                    break;
                case R.id.tv_agree:
                    listener.onAgreeClick(tag.data, tag.position);
                    break;
            }
        }
    }

    public interface OnCompanyClickListener {
        void onItemClick(Object data, int currentPosition);
        void onAgreeClick(Object data, int currentPosition);
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatar;
        ImageView categoryIcon;
        TextView nameView;
        TextView introView;
        TextView agreeView;
        TextView stateView;
        Object data;
        int position;

        public CompanyViewHolder(View itemView) {
            super(itemView);

            // This itemView field holds the view_item child, not the row root passed to super.
            this.itemView = itemView.findViewById(R.id.view_item);
            avatar = (ImageView) itemView.findViewById(R.id.img_head);
            categoryIcon = (ImageView) itemView.findViewById(R.id.img_category);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            introView = (TextView) itemView.findViewById(R.id.tv_intro);
            agreeView = (TextView) itemView.findViewById(R.id.tv_agree);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);

        }
    }
}
