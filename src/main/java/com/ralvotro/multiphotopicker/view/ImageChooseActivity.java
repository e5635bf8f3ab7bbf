/*
 * Grid of one album's images in which taps toggle selection up to a limit, with a "selected/limit"
 * counter in the title. Two records of the selection are kept in step: each ImageItem's isSelected
 * flag, which the grid adapter reads, and a map of chosen items keyed by imageId. The right button
 * returns the map's values under "image_list", and the left button returns RESULT_OK with no data.
 * onCreate reads the intent extras before initViews, and initListeners must run after initViews
 * because it uses gridView and titleView.
 */
package com.ralvotro.multiphotopicker.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cc.evtetia.bizim.R;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ui.Callback;
import com.ui.ImageGridAdapter;
import com.ui.activity.UIActivity;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends UIActivity {
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Keyed by imageId, so items that share an id collapse into one entry, and the returned list
	 * follows HashMap iteration order rather than the order of the taps.
	 */
	private HashMap<String, ImageItem> selectedImages = new HashMap<String, ImageItem>();
	private String bucketName;
	private int maxSelectCount;

	private GridView gridView;
	private TextView titleView;
	private ImageGridAdapter imageAdapter;

	private void initViews() {
		final FcTitleTopBar topBar;

		topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		topBar.setRightTxtTitle("完成", bucketName);
		topBar.setOnLeftClick(new Callback() {

			@Override
			public void callback(Object... args) {
				setResult(RESULT_OK);
				finish();
			}
		});
		topBar.setOnRightClick(new Callback() {

			@Override
			public void callback(Object... args) {
				Intent intent = new Intent();
				// The values are copied into an ArrayList so that the extra carries a Serializable
				// list.
				intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImages.values()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(this, images);
		gridView.setAdapter(imageAdapter);

		titleView = (TextView) topBar.findViewById(R.id.tv_title);
		// The counter starts from the empty map, for example "0/9" with the default limit.
		titleView.setText(selectedImages.size() + "/" + maxSelectCount);
		imageAdapter.notifyDataSetChanged();
	}

	private void initListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem imageItem = images.get(position);

				// Deselecting is always allowed and removes the entry from the map by the same
				// imageId.
				if (imageItem.isSelected) {
					imageItem.isSelected = false;
					selectedImages.remove(imageItem.imageId);
				} else {
					// With a limit of 9 and 9 already chosen, a tenth tap shows the toast and
					// returns before the flag or the counter changes.
					if (selectedImages.size() >= maxSelectCount) {
						Toast.makeText(ImageChooseActivity.this, "最多选择" + maxSelectCount +
								"张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					imageItem.isSelected = true;
					selectedImages.put(imageItem.imageId, imageItem);
				}
				titleView.setText(selectedImages.size() + "/" + maxSelectCount);
				imageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.nui_act_image_choose);

		// Unchecked cast of the extra; if the extra is missing, the grid shows an empty list
		// instead of failing.
		images = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (images == null) {
			images = new ArrayList<>();
		}
		bucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(bucketName)) {
			// Fallback title when no album name was passed.
			bucketName = "请选择";
		}
		// Same default limit of 9 that the bucket screen uses.
		maxSelectCount = getIntent().getIntExtra("can_add_image_size", 9);
		initViews();
		initListeners();
	}
}
