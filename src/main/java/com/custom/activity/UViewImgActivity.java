/*
 * Full-screen image viewer: the launching intent supplies a serializable MyImages list and a start
 * index, a ViewPager shows one zoomable PhotoView per image, and a label shows the current
 * position. Pages are created lazily by the inner adapter, each showing a shared placeholder
 * bitmap while the AsyncImageLoader loads the image from its URL. Tapping a photo closes the
 * activity; pressing Back or a theme change closes it without animation. onDestroy recycles the
 * placeholder and clears the loader cache.
 */
package com.custom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bean.MyImages;
import com.custom.lib.R;
import com.custom.utils.AsyncImageLoader;
import com.custom.utils.ImageUtil;
import com.custom.widget.HackyViewPager;
import com.custom.widget.TopTitleBar;
import com.ui.AppConfig;
import com.ui.ImageManager;
import com.ui.Refreshable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Displays a set of images in a swipeable pager with the current index.
 * 
 */
public class UViewImgActivity extends BaseActivity implements Refreshable {

	private HackyViewPager viewPager;
	private MyImages images;
	private int position;
	/**
	 * Decoded by the first page created and shared by all pages, so it is recycled only in
	 * onDestroy.
	 */
	private Bitmap placeholderBitmap;
	/**
	 * Created lazily by the first page and reused by every later one.
	 */
	private AsyncImageLoader imageLoader;

	/**
	 * Turns the zero-based index into a one-based label, e.g. index 2 of 5 shows "< 3 of 5 >".
	 */
	private void showIndex(int total, int index) {
		TextView textView = (TextView) findViewById(R.id.txtNewsIndex);
		textView.setText(String.format("< %s of %s >", index + 1, total));
	}
	
	@Override
	public void applyTheme() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // The layout depends on the app type; each layout has to provide lineTop, txtNewsIndex and
        // viewPageImg.
        switch (AppConfig.appType) {
            case TJ_QZL:
                setContentView(R.layout.activity_img);
                break;
            case FC_CIRCLE:
            	setContentView(R.layout.activity_img_fc);
                break;
            default:break;
        }

        TopTitleBar itb = (TopTitleBar) findViewById(R.id.lineTop);
        itb.setTitle("查看图片");
        itb.setDelegate(this);
        
		Intent intent = getIntent();
		// The index defaults to 0 when the extra is absent.
		position = intent.getIntExtra("index", 0);
		images = (MyImages) intent.getSerializableExtra("MyImages");
		// Without a MyImages extra the title bar is set up but no pager is.
		if (images != null) {
		    showIndex(images.images.size(), position);

			viewPager = (HackyViewPager) findViewById(R.id.viewPageImg);
			viewPager.setAdapter(new ImagePagerAdapter());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
				    showIndex(images.images.size(), position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// Page 0 is the pager's default, so only other indices need an explicit jump.
			if (position != 0) {
				viewPager.setCurrentItem(position);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (placeholderBitmap != null) {
			placeholderBitmap.recycle();
		}

		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) closes; key repeats and other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

	private class ImagePagerAdapter extends PagerAdapter {

		protected View createPage(ViewGroup container, int position) {
			PhotoView img_cl = new PhotoView(container.getContext());
			// Decoded on the first page only and then shared by every page.
			if (placeholderBitmap == null) {
				placeholderBitmap = ImageUtil.decodeResource(activityContext, R.drawable.icon_temp_rec);
			}
			img_cl.setImageBitmap(placeholderBitmap);
			// Start download image lazily
			MyImages.MyImage image =  images.images.get(position);
			img_cl.setTag(image.url);
			img_cl.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

				@Override
				public void onPhotoTap(View view, float x, float y) {  
					UViewImgActivity.this.finish();  
				}  
	                
			}); 
			if(imageLoader == null)
				imageLoader = ImageManager.createLoader(activityContext);
			imageLoader.display(img_cl, image.url,imageLoader,activityContext,image.width,image.height);
			

			container.addView(img_cl, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img_cl;
		}

		@Override
		public int getCount() {
			return images.images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the page view; the shared placeholder bitmap stays alive for the other
			// pages.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view, so an identity check matches a view to its item.
			return view == object;
		}

	}

}
