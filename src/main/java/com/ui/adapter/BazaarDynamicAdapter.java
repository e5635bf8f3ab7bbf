/*
 * Binds CompanyTalk records into feed rows showing the poster's name, avatar and verification
 * icon. Each row also shows a category-and-province line, a relative time, the text, an image
 * grid, demand and tag icons, and setting and add-friend actions. onCreateDataViewHolder makes
 * this adapter the click listener of the row, avatar, setting and add-friend views, and tags each
 * with the holder under that view's own id. onBindDataViewHolder fills the row and records the
 * talk and position on the holder; onClick and the grid callback read those fields and forward
 * them to an OnBazaarActionListener. Unlike AppointMarketAdapter, the list index here equals the
 * adapter position.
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
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyTalkTagV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.TalkImage;

import com.ui.DateUtils;
import com.ui.ImageLoadManager;
import com.ui.LoadMoreAdapter;
import com.ui.UserSession;
import com.ui.activity.DynamicsActivity;
import com.ui.widget.CollapsibleTextView;
import com.w4lle.library.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

public class BazaarDynamicAdapter extends LoadMoreAdapter {

    private List<String> labels;
    private OnBazaarActionListener listener;

    /**
     * Starts with an empty label list and the base class's load-more flag turned off.
     */
    public BazaarDynamicAdapter(List list) {
        super(list);
        labels = new ArrayList<>();
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Fetches the image loader lazily on the first row creation, and only when the context is
        // a DynamicsActivity.
        if (loader == null && context instanceof DynamicsActivity) {
            loader = ((DynamicsActivity) context).getAsyncImageLoader();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bazaar_dynamic, parent, false);
        final BazaarViewHolder viewHolder = new BazaarViewHolder(view);
        // Each clickable view stores the holder under its own id, because onClick looks it up with
        // v.getTag(v.getId()). A view tagged any other way would yield a null holder.
        view.setTag(view.getId(), viewHolder);
        view.setOnClickListener(this);

        viewHolder.avatar.setOnClickListener(this);
        viewHolder.avatar.setTag(viewHolder.avatar.getId(), viewHolder);
        viewHolder.settingIcon.setOnClickListener(this);
        viewHolder.settingIcon.setTag(viewHolder.settingIcon.getId(), viewHolder);
        viewHolder.addFriendIcon.setOnClickListener(this);
        viewHolder.addFriendIcon.setTag(viewHolder.addFriendIcon.getId(), viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BazaarViewHolder viewHolder = (BazaarViewHolder) holder;
        // There is no header offset here: adapter position 0 binds items[0].
        final CompanyTalk talk = (CompanyTalk) items.get(position);
        viewHolder.talk = talk;
        viewHolder.position = position;
        final EmployeeDto employee = talk.Sender;
        CompanyV1_1Dto company = talk.Company;

        ImageAdapter imageAdapter;
        List<TalkImage> images = talk.Images;
        // A null image list reaches ImageAdapter as null, and an empty one passes through the loop
        // unchanged.
        if (images != null) {
            // Request a resized image unless the path already asks for one.
            if (images.size() == 1) {
                for (TalkImage img : images) {
                    if (img.OriginalPath.indexOf("?imageView2") == -1) {
                        img.OriginalPath += "?imageView2/0/w/200";
                    }
                }
            } else {
                for (TalkImage img : images) {
                    if (img.OriginalPath.indexOf("?imageView2") == -1) {
                        img.OriginalPath += "?imageView2/0/q/60";
                    }
                }
            }

            imageAdapter = new ImageAdapter(context,
                    images);
        } else {
            imageAdapter = new ImageAdapter(context,
                    talk.Images);
        }
        // The listener is replaced on every bind. It reads talk and position from the holder when
        // tapped, so it reports the current binding.
        viewHolder.imageGrid.setOnItemClickListerner(new NineGridlayout.a() {
            @Override
            public void a(View v, int index) {
                if (listener != null) {
                    listener.onImageClick(viewHolder.talk, viewHolder.position, index);
                }
            }
        });
        viewHolder.imageGrid.setAdapter(imageAdapter);
        viewHolder.contentText.setText(talk.Content, TextView.BufferType.EDITABLE);

        // Only these two type ids change the demand icon. Other ids, or a null Type, leave it as
        // previously set.
        if (talk.Type != null) {
            switch (talk.Type.Id) {
                case "b69a25a6-e0a0-e611-9844-d625d73ad159":
                    viewHolder.demandIcon.setImageResource(R.mipmap.icon_qiugou);
                    break;
                case "b49a25a6-e0a0-e611-9844-d625d73ad159":
                    viewHolder.demandIcon.setImageResource(R.mipmap.icon_supply);
                    break;
            }
        }

        // Company talks show the company's brand name and fall back to the sender's name when the
        // company object is absent. If neither exists, the text keeps its earlier value.
        if (!TextUtils.isEmpty(talk.CompanyId) && company != null) {
            viewHolder.nameText.setText(company.BrandName);
        } else if (employee != null) {
            viewHolder.nameText.setText(employee.Name);
        }


        // A company talk whose company has VerifyStatus 1 gets the enterprise icon, or the
        // business icon when NotAllPass is set. Any other status gets the gray business icon. A
        // talk with no CompanyId, or with no company object, gets the personal icon.
        if (!TextUtils.isEmpty(talk.CompanyId)) {
            if (company != null) {
                if (company.VerifyStatus == 1) {
                    if (company.NotAllPass) {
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
            viewHolder.categoryIcon.setImageResource(R.mipmap.icon_personage);
        }

        if (company != null) {
            viewHolder.locationText.setVisibility(View.VISIBLE);
            // Categories must be non-null, since the loop iterates it directly. When several
            // categories share a type id, the last one wins.
            List<CompanyCategory> categories = company.Categories;
            String name1 = "";
            String name2 = "";
            StringBuffer buffer = new StringBuffer();
            for (CompanyCategory category : categories) {
                if (category.TypeId.equals("4d2d281e-de57-e611-b281-a00b61b73b60")) {
                    name2 = category.Name;
                }
                if (category.TypeId.equals("07154e16-de57-e611-b281-a00b61b73b60")) {
                    name1 = category.Name;
                }
            }
            // The parts are joined with trailing dashes. For example, name1 "A", name2 "B" and
            // province "P" give "A-B-P"; a missing province leaves "A-B-", and no parts at all
            // give an empty string.
            if (!TextUtils.isEmpty(name1)) {
                buffer.append(name1 + "-");
            }
            if (!TextUtils.isEmpty(name2)) {
                buffer.append(name2 + "-");
            }
            if (!TextUtils.isEmpty(company.ResidentProvince)) {
                buffer.append(company.ResidentProvince);
            }
            viewHolder.locationText.setText(buffer.toString());
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so rows with and without a
            // company keep the same layout.
            viewHolder.locationText.setVisibility(View.INVISIBLE);
        }
        // Only the company logo is used as the avatar. Personal talks, and companies without a
        // logo, pass null to the image manager.
        String avatarUrl = null;
        if (talk.Company != null) {
            if (!TextUtils.isEmpty(talk.Company.LogoUrl)) {
                avatarUrl = talk.Company.LogoUrl;
            }
        }
        ImageLoadManager.getInstance().display(avatarUrl, viewHolder.avatar);
        viewHolder.dateText.setText(DateUtils.formatRelativeTime(talk.CreatedTime));

        List<CompanyTalkTagV1_1Dto> tags = talk.Tags;
        // All four tag icons are hidden first, so only this talk's tags show. Unknown values show
        // nothing, and a null Icon would throw in the String switch.
        if (tags != null && !tags.isEmpty()) {
            viewHolder.icon1.setVisibility(View.GONE);
            viewHolder.icon2.setVisibility(View.GONE);
            viewHolder.icon3.setVisibility(View.GONE);
            viewHolder.icon4.setVisibility(View.GONE);
            for (CompanyTalkTagV1_1Dto tag : tags) {
                switch (tag.Icon) {
                    case "promotion":
                        viewHolder.icon2.setVisibility(View.VISIBLE);
                        break;
                    case "actuals":
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        break;
                    case "custom":
                        viewHolder.icon3.setVisibility(View.VISIBLE);
                        break;
                    case "sample":
                        viewHolder.icon4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            viewHolder.icon1.setVisibility(View.GONE);
            viewHolder.icon2.setVisibility(View.GONE);
            viewHolder.icon3.setVisibility(View.GONE);
            viewHolder.icon4.setVisibility(View.GONE);
        }

        // Hide the actions on the current user's or company's own talks.
        if (TextUtils.isEmpty(talk.CompanyId)) {
            // With no employee in session, a personal talk's action icons keep whatever visibility
            // they had before.
            EmployeeDto employeeSession = UserSession.getEmployee();
            if (employeeSession != null) {
                if (talk.SenderId.equals(employeeSession.Id)) {
                    viewHolder.settingIcon.setVisibility(View.GONE);
                    viewHolder.addFriendIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.settingIcon.setVisibility(View.VISIBLE);
                    viewHolder.addFriendIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            String companyId = UserSession.getCompanyId();
            // With no company id in session, a company talk's action icons also keep their
            // previous visibility.
            if (!TextUtils.isEmpty(companyId)) {
                if (companyId.equals(talk.CompanyId)) {
                    viewHolder.settingIcon.setVisibility(View.GONE);
                    viewHolder.addFriendIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.settingIcon.setVisibility(View.VISIBLE);
                    viewHolder.addFriendIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setOnBazaarActionListener(OnBazaarActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. listener is called without a null check, so it
        // must be set before the avatar, setting or add-friend views can be tapped. A click on the
        // root view matches no case here.
        super.onClick(v);
        BazaarViewHolder viewHolder = (BazaarViewHolder) v.getTag(v.getId());
        switch (v.getId()) {
            case R.id.img_head:
                listener.onHeadClick(viewHolder.talk, viewHolder.position);
                break;
            case R.id.img_setting:
                listener.onSettingClick(viewHolder.talk, viewHolder.position);
                break;
            case R.id.img_add_friend:
                listener.onAddFriendClick(viewHolder.talk, viewHolder.position);
                break;
        }
    }

    /**
     * Holds the row's child views plus the talk and position from the latest bind, which the click
     * handlers read.
     */
    public class BazaarViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        Object talk;
        int position;
        ImageView avatar;
        ImageView categoryIcon;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        ImageView demandIcon;
        ImageView addFriendIcon;
        ImageView settingIcon;
        TextView locationText;
        CollapsibleTextView contentText;
        TextView nameText;
        TextView dateText;
        NineGridlayout imageGrid;

        public BazaarViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.view_item);
            avatar = (ImageView) view.findViewById(R.id.img_head);
            categoryIcon = (ImageView) view.findViewById(R.id.img_category);
            icon1 = (ImageView) view.findViewById(R.id.img_icon1);
            icon2 = (ImageView) view.findViewById(R.id.img_icon2);
            icon3 = (ImageView) view.findViewById(R.id.img_icon3);
            icon4 = (ImageView) view.findViewById(R.id.img_icon4);
            demandIcon = (ImageView) view.findViewById(R.id.img_demand);
            addFriendIcon = (ImageView) view.findViewById(R.id.img_add_friend);
            settingIcon = (ImageView) view.findViewById(R.id.img_setting);
            locationText = (TextView) view.findViewById(R.id.tv_location);
            contentText = (CollapsibleTextView) view.findViewById(R.id.tv_content);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_release_date);
            imageGrid = (NineGridlayout) view.findViewById(R.id.ngrid_layout);
        }
    }

    /**
     * Row action callbacks. obj is the bound CompanyTalk, and position equals its index in the
     * list.
     */
    public interface OnBazaarActionListener {

        void onHeadClick(Object obj, int position);

        void onSettingClick(Object obj, int position);

        void onAddFriendClick(Object obj, int position);

        void onImageClick(Object obj, int position, int index);
    }
}
