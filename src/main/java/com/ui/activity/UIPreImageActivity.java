/*
 * Full-screen pager for a set of image URLs, opened at a given index, with a " n / total " counter
 * and a long-press option to save the picture shown. start() passes the MyImages object and the
 * index in the intent; onCreate builds the pager only when that object is present, and the
 * page-change listener keeps the counter in step. Each page is a zoomable view that closes the
 * screen on tap and opens the save menu on long press. Saving writes the view's drawing cache as a
 * JPEG under external storage and asks the media scanner to index the file.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.bean.MyImages;
import com.custom.utils.ToastUtils;
import com.custom.widget.HackyViewPager;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.ui.BottomListDialog;
import com.ui.ImageLoadManager;
import com.ui.adapter.SimpleStringAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UIPreImageActivity extends UIActivity {
	private MyImages myImages;
	private HackyViewPager viewPager;
	private int index;
	protected CustomAlertDialog dialog;

	/**
	 * Closing goes through here so that the exit, like the open in start(), runs with no
	 * transition animation.
	 */
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Shows the 1-based position capped at the total: for 3 images, current 0 gives " 1 / 3 " and
	 * current 5 gives " 3 / 3 ".
	 */
	private void updateIndexText(int total, int current) {
		TextView txtNewsIndex = (TextView) findViewById(R.id.txtNewsIndex);
		txtNewsIndex.setText(String.format(" %s / %s ", current + 1 > total ? total : current + 1, total));
	}

	public static void start(Context context, MyImages myImages, int index) {
		Intent intent = new Intent(context, UIPreImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("MyImages", myImages);
		intent.putExtra("index", index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_ui_priview_img);
		dialog = new CustomAlertDialog(mContext);
		index = getIntent().getIntExtra("index", 0);
		myImages = (MyImages) getIntent().getSerializableExtra("MyImages");
		if (myImages != null) {
			updateIndexText(myImages.images.size(), index);
			viewPager = (HackyViewPager) findViewById(R.id.viewPageImg);
			viewPager.setAdapter(new ImagePagerAdapter());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					updateIndexText(myImages.images.size(), position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// The pager starts on page 0, so it is moved only for another index; the counter was
			// already set from the same index.
			if (index != 0) {
				viewPager.setCurrentItem(index);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press, not held repeats, is consumed and closes without animation;
		// every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnimation();
			result = true;
		}
		return result;
	}

	private class ImagePagerAdapter extends PagerAdapter {
		public ImagePagerAdapter() {
		}

		// 覆写destroyItem(),将图片从容器中移除
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 重写getCount(),设置取出切换图片的总数
		@Override
		public int getCount() {
			return myImages.images.size();
		}

		// 覆写instantiateItem(),创建当前页的图片视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		// 重写isViewFromObject(),判断获取的视图是从哪取出的
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		/**
		 * Shows a placeholder drawable until ImageLoadManager displays the URL, and tags the view
		 * with that URL. Both tap listeners close the screen; the long-press listener returns
		 * false, so the long click is not consumed.
		 */
		public View createPage(ViewGroup container, int position) {
			final PhotoView photo = new PhotoView(container.getContext());
			photo.setImageResource(R.drawable.icon_temp_rec);
			MyImages.MyImage myImage = myImages.images.get(position);
			photo.setTag(myImage.url);
			photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					finishWithAnimation();
				}
			});
			photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View arg0, float arg1, float arg2) {
					finishWithAnimation();
				}
			});
			ImageLoadManager.getInstance().display(myImage.url, photo);
			container.addView(photo, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			photo.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showSaveMenu(photo);
					return false;
				}
			});
			return photo;
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		File filePic;
		// mkdir creates only this one directory level; the file name is the current time in
		// milliseconds plus ".jpg".
		File appDir = new File(Environment.getExternalStorageDirectory(), "ExampleCorp");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		filePic = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(filePic);
			try {
				// Quality 100 is the highest JPEG setting; the finally block closes the stream
				// even if compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			// The scan broadcast makes the new file visible to gallery apps; the success toast
			// appears only when writing did not throw.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(filePic);
			intent.setData(uri);
			mContext.sendBroadcast(intent);

			ToastUtils.showToast(mContext, "保存成功");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void showSaveMenu(final PhotoView photoView) {
		List<String> list = new ArrayList<String>();
		list.add("保存图片");
		final BottomListDialog bottomDialog = new BottomListDialog(mContext);
		bottomDialog.setAdapter(new SimpleStringAdapter(mContext, list));
		bottomDialog.setItemClickListener(new BottomListDialog.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Whichever item is tapped, the view's drawing cache is saved, so the image is
				// stored as currently drawn on screen.
				photoView.setDrawingCacheEnabled(true);
				saveBitmap(photoView.getDrawingCache());

				bottomDialog.dismiss();
			}
		});
		bottomDialog.show();
	}

}
