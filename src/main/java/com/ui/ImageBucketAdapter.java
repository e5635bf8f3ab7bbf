package com.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotro.multiphotopicker.model.ImageBucket;

import java.util.List;

/**
 * One row per album: its first image, its name and image count; the selected album is shaded.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageBucket> buckets;

    public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 6, size / 6, size / 6, size / 6);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        ImageBucket bucket = buckets.get(position);
        ImageView cover = (ImageView) row.getChildAt(0);
        if (bucket.images != null && !bucket.images.isEmpty()) {
            ImageLoader.with(context).display(cover, bucket.images.get(0).thumbnailPath, bucket.images.get(0).sourcePath, false);
        } else {
            cover.setImageDrawable(null);
        }
        ((TextView) row.getChildAt(1)).setText(bucket.name + "(" + bucket.count + ")");
        row.setBackgroundColor(bucket.selected ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
        return row;
    }
}
