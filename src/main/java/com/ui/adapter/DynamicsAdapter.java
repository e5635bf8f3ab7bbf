/*
 * Shows a feed of talk posts in a RecyclerView, one row per BaseTalk, and hands every tap on a row
 * back to one OnDynamicActionListener. onCreateDataViewHolder wires the avatar, operation, ACL and
 * delete views to this adapter and tags each with its holder. onBindDataViewHolder fills the row
 * and stores the current talk and data position in the holder. Row clicks, comment taps and grid
 * image taps all read talk and position from the holder at tap time, so they report whatever item
 * the recycled row shows then. While the listener is null every tap is ignored.
 */
package com.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.BaseTalk;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.EmployeeTalk;
import cc.evtetia.bizim.model.TalkImage;

import com.custom.utils.AppContext;
import com.ui.AvatarLoader;
import com.ui.DateUtils;
import com.ui.ImageLoadManager;
import com.ui.LoadMoreAdapter;
import com.ui.activity.DynamicsActivity;
import com.ui.widget.CollapsibleTextView;
import com.w4lle.library.NineGridlayout;

import java.util.List;

/**
 * 动态讲述空间
 */
public class DynamicsAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * Leaves loadMoreEnabled as the base class sets it, whereas the other adapters here set it to
     * false.
     */
    public DynamicsAdapter(List items) {
        super(items);
    }

    /**
     * Every data row uses the same layout, so a single view type 0 is enough.
     */
    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The loader is fetched once, and only when the context is a DynamicsActivity; otherwise
        // it is left as it was.
        if (loader == null && context instanceof DynamicsActivity) {
            loader = (((DynamicsActivity) context).getAsyncImageLoader());
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_dynamic, parent, false);
        DynamicsHolder viewHolder = new DynamicsHolder(view);
        viewHolder.operImage.setOnClickListener(this);
        // Each tag is stored under the view's own id, so onClick can fetch the holder with
        // getTag(view.getId()) for any of the four views.
        viewHolder.operImage.setTag(viewHolder.operImage.getId(), viewHolder);

        viewHolder.avatarImage.setOnClickListener(this);
        viewHolder.avatarImage.setTag(viewHolder.avatarImage.getId(), viewHolder);

        viewHolder.aclImage.setOnClickListener(this);
        viewHolder.aclImage.setTag(viewHolder.aclImage.getId(),viewHolder);

        viewHolder.deleteText.setTag(viewHolder.deleteText.getId(), viewHolder);
        viewHolder.deleteText.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list index comes from getDataPosition rather than the position argument, and the
        // same value is what listeners receive as position.
        final int index = getDataPosition(holder);
        final BaseTalk talk = (BaseTalk) items.get(index);
        final int dataPosition = index;
        final DynamicsHolder dynamicsHolder = (DynamicsHolder) holder;
        dynamicsHolder.talk = talk;
        dynamicsHolder.position = dataPosition;

        // Company talks hide the intro line and use the company brand and logo; employee talks
        // show the intro and use the sender's details. Other subclasses set neither.
        if (talk instanceof CompanyTalk) {
            CompanyTalk companyTalk = (CompanyTalk) talk;
            dynamicsHolder.introText.setVisibility(View.GONE);
            if (companyTalk.Company != null) {
                dynamicsHolder.nameText.setText(companyTalk.Company.BrandName);
                String avatar = companyTalk.Company.LogoUrl;
                ImageLoadManager.getInstance().display(avatar,dynamicsHolder.avatarImage);
            }
        } else if (talk instanceof EmployeeTalk) {
            dynamicsHolder.introText.setVisibility(View.VISIBLE);
            if (talk.Sender != null) {
                AvatarLoader.setEmployeeInfo(talk.Sender, dynamicsHolder.nameText, dynamicsHolder.introText);
            }
            // avatar stays null when there is no sender or no user, and that null is still handed
            // to display; otherwise the portrait URL gets a resize suffix.
            String avatar = null;
            if (talk.Sender != null && talk.Sender.User != null) {
                avatar = talk.Sender.User.PortraitUrl + "?imageView2/1/w/100/h/100";
            }
            ImageLoadManager.getInstance().display(avatar,dynamicsHolder.avatarImage);
        }
        dynamicsHolder.detailText.setText(talk.Content, TextView.BufferType.EDITABLE);

        dynamicsHolder.dateText.setText(DateUtils.formatRelativeTime(talk.CreatedTime));
        // A new CommentAdapter and LinearLayoutManager are built on every bind; the list is hidden
        // when Comments is null or empty.
        if (talk.Comments != null && !talk.Comments.isEmpty()) {
            dynamicsHolder.commentList.setVisibility(View.VISIBLE);
            CommentAdapter commentAdapter = new CommentAdapter(talk.Comments);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            dynamicsHolder.commentList.setLayoutManager(manager);
            dynamicsHolder.commentList.setAdapter(commentAdapter);
            // Tapping a comment name maps to onCommentReply, its detail to onCommentLongClick and
            // the whole item to onCommentClick, each adding the comment object and its index to
            // the row's talk and position.
            commentAdapter.setListener(new CommentAdapter.OnCommentActionListener() {
                @Override
                public void onNameClick(Object data, int pos) {
                    if (listener != null) {
                        listener.onCommentReply(dynamicsHolder.talk, dynamicsHolder.position, data, pos);
                    }
                }

                @Override
                public void onDetailClick(Object data, int pos) {
                    if (listener != null) {
                        listener.onCommentLongClick(dynamicsHolder.talk, dynamicsHolder.position, data, pos);
                    }
                }

                @Override
                public void onItemClick(Object data, int pos) {
                    if (listener != null) {
                        listener.onCommentClick(dynamicsHolder.talk, dynamicsHolder.position, data, pos);
                    }
                }
            });
        } else {
            dynamicsHolder.commentList.setVisibility(View.GONE);
        }
        List<TalkImage> images = talk.Images;
        ImageAdapter imageAdapter;
        // With no images the grid still gets a new adapter, built over that null or empty list.
        if (images == null || images.isEmpty()) {
            imageAdapter = new ImageAdapter(context, talk.Images);
        } else {
            // The suffix is written into the model's OriginalPath, so the indexOf check stops it
            // being added again on a rebind. Example: a single image "a.jpg" becomes
            // "a.jpg?imageView2/0/w/200"; the next bind finds the marker and leaves it. When there
            // are several images, each gets "?imageView2/0/q/60" instead.
            if (images.size() == 1) {
                for (TalkImage customMapData : images) {
                    if (customMapData.OriginalPath.indexOf("?imageView2") == -1) {
                        customMapData.OriginalPath += "?imageView2/0/w/200";
                    }
                }
            }else {
                for (TalkImage customMapData : images) {
                    if (customMapData.OriginalPath.indexOf("?imageView2") == -1) {
                        customMapData.OriginalPath += "?imageView2/0/q/60";
                    }
                }
            }
            imageAdapter = new ImageAdapter(context, images);
        }
        // The grid's click position is passed through as imgIndex.
        dynamicsHolder.imageGrid.setOnItemClickListerner(new NineGridlayout.a() {
            @Override
            public void a(View paramView, int pos) {
                if (listener != null) {
                    listener.onImageClick(dynamicsHolder.talk, dynamicsHolder.position, pos);
                }
            }
        });
        dynamicsHolder.imageGrid.setAdapter(imageAdapter);

        // The ACL icon and delete text appear only on the user's own posts, meaning SenderId
        // equals AppContext.getSecondary(); SenderId must be non-null here. The ACL icon also
        // needs a non-null Acl.
        if(talk.SenderId.equals(AppContext.getSecondary())) {
            if(talk.Acl != null) {
                dynamicsHolder.aclImage.setVisibility(View.VISIBLE);
            }else {
                dynamicsHolder.aclImage.setVisibility(View.GONE);
            }
            dynamicsHolder.deleteText.setVisibility(View.VISIBLE);
        }else {
            dynamicsHolder.aclImage.setVisibility(View.GONE);
            dynamicsHolder.deleteText.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every row, comment and image tap; set through setListener.
     */
    private OnDynamicActionListener listener;

    public void setListener(OnDynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views; talk and position are overwritten on each bind and read back by the
     * click handlers.
     */
    protected class DynamicsHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatarImage;
        TextView nameText;
        TextView introText;
        ImageView aclImage;
        CollapsibleTextView detailText;
        TextView viewDetailText;
        NineGridlayout imageGrid;
        TextView dateText;
        TextView deleteText;
        RecyclerView commentList;
        ImageView operImage;

        Object talk;
        int position;

        public DynamicsHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.view_item);
            avatarImage = (ImageView) view.findViewById(R.id.img_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            introText = (TextView) view.findViewById(R.id.tv_intro);
            detailText = (CollapsibleTextView) view.findViewById(R.id.tv_detail);
            viewDetailText = (TextView) view.findViewById(R.id.tv_view_detail);
            dateText = (TextView) view.findViewById(R.id.tv_date_time);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
            imageGrid = (NineGridlayout) view.findViewById(R.id.ngrid_layout);
            operImage = (ImageView) view.findViewById(R.id.img_oper);
            commentList = (RecyclerView) view.findViewById(R.id.recycler_comment);
            aclImage = (ImageView) view.findViewById(R.id.img_acl);
        }

    }

    /**
     * Dispatches on the clicked view's id; the holder comes from the tag stored under that same
     * id.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            DynamicsHolder tag = (DynamicsHolder) view.getTag(view.getId());
            switch (view.getId()) {
                case R.id.img_head:
                    listener.onHeadClick(tag.talk, tag.position);
                    break;
                case R.id.img_oper:
                    listener.onOperClick(tag.talk, tag.position);
                    break;
                case R.id.tv_delete:
                    listener.onDeleteClick(tag.talk, tag.position);
                    break;
                case R.id.img_acl:
                    listener.onAclClick(tag.talk, tag.position);
                    break;
            }
        }
    }

    /**
     * data is the row's talk and position its data position; imgIndex is the tapped grid cell, and
     * the comment callbacks add the comment object and its index.
     */
    public interface OnDynamicActionListener {
        void onHeadClick(Object data, int position);

        void onOperClick(Object data, int position);

        void onDeleteClick(Object data, int position);

        void onImageClick(Object data, int position, int imgIndex);

        void onAclClick(Object data, int position);

        void onCommentReply(Object data, int position, Object object, int pos);

        void onCommentClick(Object data, int position, Object object, int pos);

        void onCommentLongClick(Object data, int position, Object object, int pos);
    }

}
