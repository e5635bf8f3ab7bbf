/*
 * Adapter for the images of a post. In the constructor it works out a square width from the screen
 * width and the number of images. Each view it returns is an ImageView with centre-crop scaling.
 * The image path comes from each TalkImage's OriginalPath and is loaded through ImageLoadManager.
 */
package com.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.evtetia.bizim.model.TalkImage;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ui.ImageLoadManager;

import java.util.List;

/**
 * 动态图片 展示适配器
 */
public class ImageAdapter extends com.w4lle.library.a {

    protected int itemWidth;

    public ImageAdapter(Context context, List content) {
        super(context, content);
        // The space is the screen width minus 102 dp. For example, with a 1080 px screen and 102
        // dp = 306 px, it is 774 px. That gives 774 for one image, 387 for two and 258 for three
        // or more.
        int itemSpace = ScreenUtil.screenWidth - ScreenUtil.dip2px(102);
        // For a null or empty list, itemWidth keeps its default of 0.
        if (content != null && !content.isEmpty()) {
            if (content.size() == 1) {
                this.itemWidth = itemSpace;
            } else if (content.size() == 2) {
                this.itemWidth = itemSpace / 2;
            } else {
                this.itemWidth = itemSpace / 3;
            }
        }
    }

    @Override
    public int a() {
        // Returns 0 when c is null, otherwise c's size.
        if (c == null) {
            return 0;
        }
        return c.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View a(int position, View convertView) {
        ImageView iv = null;
        // A recycled view is reused only if it is an ImageView; anything else is replaced with a
        // new one.
        if (convertView != null && convertView instanceof ImageView) {
            iv = (ImageView) convertView;
        } else {
            iv = new ImageView(b);
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iv.setBackgroundColor(b.getResources().getColor(
                android.R.color.transparent));

        String url = getImageUrl(position);
        ImageLoadManager.getInstance().display(url, iv);
        // The tag is only updated for a non-empty path, so a reused view with no path keeps the
        // tag from its last image.
        if (!TextUtils.isEmpty(url))
            iv.setTag(url);
        return iv;
    }

    /**
     * 获取图片path(url/local)
     */
    public String getImageUrl(int index) {
        // Returns null when the item is null; a non-null item must be a TalkImage or the cast
        // fails.
        return getItem(index) == null ? null : ((TalkImage) getItem(index)).OriginalPath;
    }

    public Object getItem(int position) {
        if (c == null) {
            return null;
        }
        return c.get(position);
    }
}
