/*
 * Collects up to nine images for a post, from the camera or the image picker, and shows them in a
 * grid. The static selectedImages list is the shared state the grid adapter is built on; it is
 * saved as JSON in shared preferences on pause and on state save, and read back when the activity
 * is created. onResume only refreshes the grid, so a photo added by the camera result appears when
 * this screen returns. Sending logs the list, removes the saved copy and ends the process.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.view.ImageBucketChooseActivity;
import com.ralvotro.multiphotopicker.view.ImageZoomActivity;
import com.ui.ImageGridAdapter2;
import com.ui.JsonParser;
import com.ui.ListOperDialog;
import com.ui.TypeReference;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestPublishActivity extends Activity {
	/**
	 * Public and static, so it is reachable from other classes and outlives a single instance of
	 * this activity.
	 */
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();

	private GridView gridView;
	private ImageGridAdapter2 adapter;
	private TextView actionView;
	private String cameraImagePath = "";

	/**
	 * commit() writes synchronously, so the list is stored before the activity can be killed after
	 * onPause.
	 */
	private void saveImagesToPrefs() {
		SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		String json = new JsonParser<List<ImageItem>>().toJson(selectedImages);
		preferences.edit().putString("pref_temp_images", json).commit();
	}

	private void restoreImagesFromPrefs() {
		SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		String json = preferences.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(json)) {
			// Replaces the list object rather than filling it; this runs before initViews, so the
			// adapter is built on the restored object.
			selectedImages = new JsonParser<List<ImageItem>>().fromJson(json, new TypeReference<List<ImageItem>>() {
			}.getType());
		}
	}

	private void clearSavedImages() {
		SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		preferences.edit().remove("pref_temp_images").commit();
	}
	
	@SuppressWarnings("unchecked")
	private void loadInitialImages() {
		// Saved images come first and images passed in the intent are appended after them.
		restoreImagesFromPrefs();
		List<ImageItem> passedImages = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (passedImages != null) {
			selectedImages.addAll(passedImages);
		}
	}

	private int getImageCount() {
		return selectedImages == null ? 0 : selectedImages.size();
	}

	/**
	 * e.g. 7 selected images leave 2 slots for the picker; more than nine images yields 0, never a
	 * negative count.
	 */
	private int getRemainingCount() {
		int remained = 9 - selectedImages.size();
		return remained < 0 ? 0 : remained;
	}
	
	private void showPickDialog() {
		List<ListOperEnum> list = new ArrayList<ListOperEnum>();
		list.add(ListOperEnum.TAKE_PHOTO);
		list.add(ListOperEnum.PICK_PHOTO);
		ListOperDialog listDialog = new ListOperDialog(TestPublishActivity.this, list);
		listDialog.setListener(new ListOperDialog.ListOperListener() {
			@Override
			public void onSelect(Object operation) {
				ListOperEnum oper = (ListOperEnum) operation;
				switch (oper) {
				case TAKE_PHOTO:
					takePhoto();
					break;
				case PICK_PHOTO:
					Intent intent1 = new Intent(TestPublishActivity.this, ImageBucketChooseActivity.class);
					intent1.putExtra("can_add_image_size", getRemainingCount());
					startActivity(intent1);
					break;
				}
			}
		});
		listDialog.show();

	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	public void initViews() {
		TextView leftTopTitle = (TextView) findViewById(R.id.title);
		leftTopTitle.setText("");
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter2(TestPublishActivity.this, selectedImages);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the image count is the cell just past the last image and
				// opens the pick dialog; any other position opens the zoom view at that image.
				if (position == getImageCount()) {
					showPickDialog();
				} else {
					Intent intent = new Intent(TestPublishActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) selectedImages);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});

		actionView = (TextView) findViewById(R.id.action);
		actionView.setText("发送");
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageItem item : selectedImages) {
					Log.i("test", item.isSelected + " id:" + item.imageId + " sourcePath:" + item.sourcePath + " thumbnailPath:" + item.thumbnailPath);
				}
				
				clearSavedImages();
				System.exit(0);
				
			}
		});

	}

	public void takePhoto() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds; a missing folder is created, and an
		// existing file with the same name is deleted so the camera writes a fresh one.
		File file = new File(Environment.getExternalStorageDirectory()+"/myimage/",String.valueOf(System.currentTimeMillis())+".jpg");
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}else if(file.exists()){
			file.delete();
		}
		// Kept so that onActivityResult, which receives request code 0, knows which file the
		// camera wrote.
		cameraImagePath = file.getPath();
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));  
		startActivityForResult(i, 0);  
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Adds the photo only while fewer than nine images are selected and the capture
			// succeeded; the grid shows it once onResume refreshes the adapter.
			if(selectedImages.size()<9 && resultCode==RESULT_OK && !TextUtils.isEmpty(cameraImagePath)){
				ImageItem ii = new ImageItem();
				ii.sourcePath = cameraImagePath;
				selectedImages.add(ii);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nui_act_publish);
		// On a fresh start the intent's images are appended; on recreation only the saved list is
		// restored, so the intent's images are not appended a second time.
		if (savedInstanceState == null) {
			loadInitialImages();
		} else {
			restoreImagesFromPrefs();
		}
		initViews();
	}
	@Override
	protected void onPause() {
		super.onPause();
		saveImagesToPrefs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveImagesToPrefs();
	}
}
