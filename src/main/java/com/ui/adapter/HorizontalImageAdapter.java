/*
 * Shows a horizontal row of images in a RecyclerView, one per String item, and reports taps to an
 * OnImageClickListener with the tapped item and its position. The image loader is taken from a
 * ChatDetailActivity context when a holder is first created. Each bind passes the item string
 * unchanged to that loader.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.evtetia.bizim.R;

import com.ui.LoadMoreAdapter;
import com.ui.activity.ChatDetailActivity;

import java.util.List;

/**
 * 动态讲述空间
 */
public class HorizontalImageAdapter extends LoadMoreAdapter {

    public HorizontalImageAdapter(List items) {
        super(items);
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Only a ChatDetailActivity context supplies the loader here; it must be non-null before
        // any row is bound.
        if (loader == null && context instanceof ChatDetailActivity) {
            loader = (((ChatDetailActivity) context).getAsyncImageLoader());
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_dynamic_horizontal_image, parent, false);
        ImageHolder viewHolder = new ImageHolder(view);
        viewHolder.imageView.setOnClickListener(this);
        // The tag key R.id.img_item is also this view's id, so onClick's getTag(view.getId())
        // finds the holder.
        viewHolder.imageView.setTag(R.id.img_item, viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageHolder viewHolder = (ImageHolder) holder;
        // Items must be Strings; any other type fails this cast.
        String item = (String) items.get(position);
        viewHolder.item = item;
        viewHolder.position = position;
        loader.display(viewHolder.imageView, item, loader, context);
    }

    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    protected class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        Object item;
        int position;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_item);
        }
    }

    /**
     * Reports the item and position stored at the last bind, so a recycled image reports its
     * current entry.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            ImageHolder tag = (ImageHolder) view.getTag(view.getId());
            switch (view.getId()) {
                case R.id.img_item:
                    listener.onItemClick(tag.item, tag.position);
                    break;
            }
        }
    }

    public interface OnImageClickListener {
        void onItemClick(Object entity, int position);
    }

}
