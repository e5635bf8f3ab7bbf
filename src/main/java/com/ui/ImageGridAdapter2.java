package com.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

import cc.evtetia.bizim.R;

/**
 * The picked images of a post, then a "+" cell while fewer than 9 are picked. The "+" cell is at
 * position images.size().
 */
public class ImageGridAdapter2 extends BaseAdapter {

    private static final int MAX_IMAGES = 9;

    private final Context context;
    private List<ImageItem> images;

    public ImageGridAdapter2(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setData(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    private int imageCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getCount() {
        return Math.min(imageCount() + 1, MAX_IMAGES);
    }

    @Override
    public Object getItem(int position) {
        return position < imageCount() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = ImageGridAdapter.imageCell(context, convertView);
        if (position < imageCount()) {
            ImageLoader.with(context).display(view, images.get(position).thumbnailPath, images.get(position).sourcePath, false);
        } else {
            view.setImageResource(R.mipmap.icon_plus);
        }
        return view;
    }
}
