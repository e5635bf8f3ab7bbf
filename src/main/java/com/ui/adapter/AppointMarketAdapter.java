/*
 * Binds a list of CompanyTalk records into RecyclerView rows. Each row shows a day label,
 * collapsible text, an image grid, a demand-type icon, up to four tag icons and a delete action.
 * LoadMoreAdapter drives creation and binding: onCreateDataViewHolder wires the click handlers
 * once per row, and onBindDataViewHolder fills the row and stores the talk and position on its
 * holder. Image and delete clicks read those holder fields at click time and pass them to an
 * OnTalkActionListener. The callbacks therefore report whatever talk the recycled row currently
 * shows.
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
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyTalkTagV1_1Dto;
import cc.evtetia.bizim.model.TalkImage;

import com.ui.DateUtils;
import com.ui.LoadMoreAdapter;
import com.ui.UserSession;
import com.ui.activity.DynamicsActivity;
import com.ui.widget.CollapsibleTextView;
import com.w4lle.library.NineGridlayout;

import java.util.List;

public class AppointMarketAdapter extends LoadMoreAdapter {

    private OnTalkActionListener listener;

    /**
     * Turns off the base class's load-more flag right after the base constructor stores the list.
     */
    public AppointMarketAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Fetches the image loader lazily on the first row creation, and only when the adapter's
        // context is a DynamicsActivity; otherwise the loader is left as it was.
        if (loader == null && context instanceof DynamicsActivity) {
            loader = ((DynamicsActivity) context).getAsyncImageLoader();
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_appoint_market_dynamic, parent, false);
        final AppointMarketViewHolder holder = new AppointMarketViewHolder(v);
        // The root view stores the holder as its plain tag. The delete view below stores it under
        // its own id, which is the key onClick reads back.
        v.setTag(holder);
        v.setOnClickListener(this);

        holder.deleteText.setOnClickListener(this);
        holder.deleteText.setTag(holder.deleteText.getId(), holder);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 holds no talk; talks are offset by one.
        if (position == 0) {
            return;
        }
        // For example, adapter position 3 binds items[2], so the list must hold at least position
        // entries for this lookup to succeed.
        final CompanyTalk talk = (CompanyTalk) items.get(position - 1);
        AppointMarketViewHolder viewHolder = (AppointMarketViewHolder) holder;
        // Storing the talk and position on the holder matters because the click handlers are
        // attached once per row. This way they report the talk bound now, not the one the row
        // first showed.
        viewHolder.talk = talk;
        viewHolder.position = position;
        ImageAdapter imageAdapter;
        // A null or empty image list is passed to ImageAdapter unchanged.
        if (talk.Images == null || talk.Images.isEmpty()) {
            imageAdapter = new ImageAdapter(context,
                    talk.Images);
        } else {
            List<TalkImage> images = talk.Images;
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
        }
        final AppointMarketViewHolder finalViewHolder = viewHolder;
        // The grid listener is replaced on every bind. It reads the holder's fields when tapped
        // and passes the grid's index of the tapped image as imageIndex.
        viewHolder.imageGrid.setOnItemClickListerner(new NineGridlayout.a() {
            @Override
            public void a(View v, int index) {
                if (listener != null) {
                    listener.onImageClick(finalViewHolder.talk, finalViewHolder.position, index);
                }
            }
        });
        viewHolder.imageGrid.setAdapter(imageAdapter);
        viewHolder.contentText.setText(talk.Content, TextView.BufferType.EDITABLE);

        List<CompanyTalkTagV1_1Dto> tags = talk.Tags;
        if (talk.Type != null) {
            // Only these two type ids change the demand icon. Any other id, or a null Type, leaves
            // the icon as the layout or an earlier bind set it.
            switch (talk.Type.Id) {
                case "b69a25a6-e0a0-e611-9844-d625d73ad159":
                    viewHolder.demandIcon.setImageResource(R.mipmap.icon_qiugou);
                    break;
                case "b49a25a6-e0a0-e611-9844-d625d73ad159":
                    viewHolder.demandIcon.setImageResource(R.mipmap.icon_supply);
                    break;
            }
        }

        // All four tag icons are hidden before the loop, so only this talk's tags can show.
        // Unknown Icon values show nothing, and repeated tags are harmless. Icon must be non-null,
        // because switching on a null String throws.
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

        // The delete action appears only for a signed-in user. On a personal talk (no CompanyId)
        // it shows only to the sender. On a company talk it shows only when the talk belongs to
        // the user's company and the user is that company's admin or manager.
        if (UserSession.isGuest()) {
            viewHolder.deleteText.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(talk.CompanyId)) {
                if (talk.SenderId.equals(UserSession.getUserId())) {
                    viewHolder.deleteText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteText.setVisibility(View.GONE);
                }
            } else {
                if (talk.CompanyId.equals(UserSession.getCompanyId())) {
                    if (UserSession.isCompanyAdmin()) {
                        viewHolder.deleteText.setVisibility(View.VISIBLE);
                    } else if (UserSession.isCompanyManager()) {
                        viewHolder.deleteText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.deleteText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.deleteText.setVisibility(View.GONE);
                }
            }
        }

        // Only the part before the first dash is shown. For example, a label "3-15" becomes "3月",
        // while a label with no dash is shown whole.
        String[] dateArray = DateUtils.formatDayLabel(talk.CreatedTime).split("-");
        if (dateArray.length > 1) {
            viewHolder.dayText.setText(dateArray[0] + "月");
        } else {
            viewHolder.dayText.setText(dateArray[0]);
        }

    }

    /**
     * A null listener is tolerated, because image and delete clicks check for it before calling.
     */
    public void setOnTalkActionListener(OnTalkActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The holder is looked up with the view's id as
        // the tag key, so only views tagged that way yield a holder; here that is the delete view.
        super.onClick(v);
        AppointMarketViewHolder holder = (AppointMarketViewHolder) v.getTag(v.getId());
        switch (v.getId()) {
            case R.id.tv_delete:
                if (listener != null) {
                    listener.onDeleteClick(holder.talk, holder.position);
                }
                break;
        }
    }

    /**
     * Holds the row's child views plus the talk and adapter position from the latest bind, which
     * the click handlers read.
     */
    class AppointMarketViewHolder extends RecyclerView.ViewHolder {

        View view;
        Object talk;
        int position;
        TextView monthText;
        TextView dayText;
        CollapsibleTextView contentText;
        ImageView demandIcon;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        TextView deleteText;
        NineGridlayout imageGrid;

        public AppointMarketViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            monthText = (TextView) itemView.findViewById(R.id.tv_month);
            contentText = (CollapsibleTextView) itemView.findViewById(R.id.tv_content);
            demandIcon = (ImageView) itemView.findViewById(R.id.img_demand);
            icon1 = (ImageView) itemView.findViewById(R.id.img_icon1);
            icon2 = (ImageView) itemView.findViewById(R.id.img_icon2);
            icon3 = (ImageView) itemView.findViewById(R.id.img_icon3);
            icon4 = (ImageView) itemView.findViewById(R.id.img_icon4);
            imageGrid = (NineGridlayout) itemView.findViewById(R.id.ngrid_layout);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callbacks for row actions. talk is the bound CompanyTalk passed as an Object, and position
     * is the adapter position, which is one more than the talk's list index.
     */
    public interface OnTalkActionListener {

        void onDeleteClick(Object talk, int position);

        /**
         * imageIndex is the position of the tapped image as reported by the grid's item callback.
         */
        void onImageClick(Object talk, int position, int imageIndex);
    }
}
