package com.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * The images of one album; picked ones (isSelected) are shown dimmed with a blue frame.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageItem> images;

    public ImageGridAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = imageCell(context, convertView);
        ImageItem item = images.get(position);
        ImageLoader.with(context).display(view, item.thumbnailPath, item.sourcePath, false);
        view.setAlpha(item.isSelected ? 0.6f : 1f);
        view.setBackgroundColor(item.isSelected ? Color.parseColor("#2D8CF0") : Color.TRANSPARENT);
        return view;
    }

    /**
     * A square-ish image cell of a grid, reused when possible.
     */
    static ImageView imageCell(Context context, View convertView) {
        if (convertView instanceof ImageView) {
            return (ImageView) convertView;
        }
        ImageView view = new ImageView(context);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = size / 32;
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
