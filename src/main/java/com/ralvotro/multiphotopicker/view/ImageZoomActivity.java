/*
 * Full-screen pager over a list of images shared with a publishing screen, with a delete button
 * that removes the current image from that shared list. loadImages picks the list from the "Tag"
 * extra: "friend_dynamic" selects PublishActivity.selectedImages and "market_dynamic" selects
 * PublishMarketActivity.selectedImages; any other tag leaves the empty list set by the
 * constructor. Because the list is used by reference, a deletion here changes the caller's
 * selection. The adapter builds one ImageView per item up front, and the page listener keeps
 * currentPosition, which the delete button uses.
 */
package com.ralvotro.multiphotopicker.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.evtetia.bizim.R;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ui.ImageLoader;
import com.ui.activity.PublishMarketActivity;
import com.ui.activity.UIActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends UIActivity {

    /**
     * Every ImageView is created and loaded from its sourcePath at construction time, and
     * instantiateItem reuses these cached views instead of creating new ones.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<ImageItem> items = new ArrayList<ImageItem>();
        private ArrayList<ImageView> views = new ArrayList<ImageView>();

        public ImagePagerAdapter(List<ImageItem> items) {

            int i,count;

            // items is the same list instance that the activity shrinks, so getCount reflects
            // removeImage without any copying.
            this.items = items;
            i = 0;
            count = items.size();
            while(i != count) {
                ImageView imageView = new ImageView(ImageZoomActivity.this);
                ImageLoader.with(ImageZoomActivity.this).display(imageView, null, items.get(i).sourcePath, false);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                views.add(imageView);
                i += 1;
            }
        }

        public void removeItem(int position) {
            // Bounds guard; for example, with 3 views, position 3 is skipped.
            if(position + 1 <= views.size()) {
                views.remove(position);
            }

        }

        @Override
        public void destroyItem(View container,int position,Object object) {
            // After a deletion the indices shift, so a view is removed only if its index still
            // exists in the cache.
            if(views.size() >= position + 1) {
                ((ViewPager)container).removeView(views.get(position));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, which forces it to rebuild its pages after a delete.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = views.get(position);
            ((ViewPager)container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so a comparison by identity is enough.
            return view == object;
        }
    }

    private List<ImageItem> images;

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private int currentPosition;

    private RelativeLayout rootLayout;

    private void loadImages() {
        // Opens on the first image when no position is passed.
        currentPosition = getIntent().getIntExtra("current_img_position", 0);
        String Tag = getIntent().getStringExtra("Tag");
        if (!TextUtils.isEmpty(Tag)) {
            // A value of -1 marks an unknown tag, and images then keeps its constructor value.
            int type = -1;
            switch (Tag) {
                case "friend_dynamic":
                    type = 0;
                    break;
                case "market_dynamic":
                    type = 1;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    images = PublishActivity.selectedImages;
                    break;
                case 1:
                    images = PublishMarketActivity.selectedImages;
                    break;
                default:
                    break;
            }
        }


    }

    private void removeImage(int position) {
        // Same bounds guard as the adapter's removeItem, so the two lists shrink together.
        if(position + 1 <= this.images.size()) {
            this.images.remove(position);
        }
    }

    private void clearImages() {
        // Empties the shared list, so the caller sees no images selected.
        this.images.clear();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {

            // Tracks the visible page so that delete acts on the image being shown.
            currentPosition = index;
        }
    };

    public ImageZoomActivity() {
        super();
        // Initialised here so that a missing or unknown tag leaves an empty list instead of null.
        this.images = new ArrayList<ImageItem>();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nui_act_zoom);

        rootLayout = (RelativeLayout)findViewById(R.id.photo_relativeLayout);
        // ARGB value with zero colour channels and partial alpha, which gives a semi-transparent
        // black backdrop.
        rootLayout.setBackgroundColor(0x70000000);

        // Must run before the adapter is built below, because the adapter is created over
        // this.images.
        loadImages();

        ((Button)findViewById(R.id.photo_bt_exit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageZoomActivity.this.finish();
            }
        });
        ((Button)findViewById(R.id.photo_bt_del)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deleting the last image clears the list and closes the screen rather than
                // leaving an empty pager.
                if(ImageZoomActivity.this.images.size() == 1) {
                    ImageZoomActivity.this.clearImages();
                    ImageZoomActivity.this.finish();
                } else {
                    // Order matters: the item is removed from the data, the pager's children are
                    // cleared, the cached view at the same index is dropped, and then the adapter
                    // is notified. For example, with 3 images and index 1 showing, both lists
                    // shrink to 2 and the old index 2 becomes index 1.
                    ImageZoomActivity.this.removeImage(ImageZoomActivity.this.currentPosition);
                    ImageZoomActivity.this.viewPager.removeAllViews();
                    ImageZoomActivity.this.pagerAdapter.removeItem(ImageZoomActivity.this.currentPosition);
                    ImageZoomActivity.this.pagerAdapter.notifyDataSetChanged();
                }
            }
        });

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        pagerAdapter = new ImagePagerAdapter(this.images);
        viewPager.setAdapter(pagerAdapter);
        // Applied after setAdapter so that the starting position from the extra takes effect.
        viewPager.setCurrentItem(currentPosition);
    }

}
