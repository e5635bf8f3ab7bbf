/*
 * Lists the image albums and opens ImageChooseActivity for the album that is tapped, passing along
 * that album's images, its name and the selection limit. onICreate must call loadBuckets before
 * initViews because the adapter is built over whatever list the buckets field holds at that
 * moment. When the chooser replies with RESULT_OK under request code 100, that reply goes straight
 * back to this activity's caller and this screen closes. Both title-bar buttons only close the
 * screen.
 */
package com.ralvotro.multiphotopicker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.evtetia.bizim.R;

import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ui.Callback;
import com.ui.ImageBucketAdapter;
import com.ui.ImageManager2;
import com.ui.activity.UIActivity;
import com.ui.widget.FcTitleTopBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucketChooseActivity extends UIActivity {

	private ImageManager2 bucketManager;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();

	private ListView bucketList;
	private ImageBucketAdapter bucketAdapter;
	private int maxImageSize;
	private final int requestCode = 100;

	private void loadBuckets() {
		buckets = bucketManager.getBuckets(false);
		// The limit defaults to 9 when the caller sends no extra, and it is forwarded unchanged to
		// the next screen.
		maxImageSize = getIntent().getIntExtra("can_add_image_size", 9);
	}

	private void selectBucket(int pos) {
		// Sets the flag on the tapped index and clears every other one; for example, tapping
		// position 2 of 4 buckets leaves only index 2 selected.
		int i = 0, count = buckets.size();

		while (i != count) {
			if (i == pos) {
				buckets.get(i).selected = true;
			} else {
				buckets.get(i).selected = false;
			}
			i += 1;
		}
		bucketAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		final FcTitleTopBar topBar;

		topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		topBar.setRightTxtTitle("取消", "相册");
		topBar.setOnLeftClick(new Callback() {

			@Override
			public void callback(Object... args) {
				finish();
			}
		});

		topBar.setOnRightClick(new Callback() {

			@Override
			public void callback(Object... args) {
				finish();
			}
		});

		bucketList = (ListView) findViewById(R.id.listview);
		// The adapter keeps the list reference it is given, and loadBuckets replaces that field,
		// so loading must come first or the adapter would show the initial empty list.
		bucketAdapter = new ImageBucketAdapter(this, buckets);
		bucketList.setAdapter(bucketAdapter);
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectBucket(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// The cast succeeds only if the bucket's list implementation is Serializable; the
				// three extra keys match the ones ImageChooseActivity reads.
				intent.putExtra("image_list", (Serializable) buckets.get(position).images);

				intent.putExtra("buck_name", buckets.get(position).name);
				intent.putExtra("can_add_image_size", maxImageSize);

				ImageBucketChooseActivity.this.startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is forwarded. ImageChooseActivity's left button also replies RESULT_OK
		// but sends no intent, so the caller can receive null data here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The value 100 matches the requestCode field used when the chooser is started.
				case 100:
					setResult(RESULT_OK, data);
					finish();
					break;
			}
		}
	}

	@Override
	protected void onICreate(Bundle paramBundle) {
		super.onICreate(paramBundle);
		setContentView(R.layout.nui_act_image_bucket_choose);

		bucketManager = ImageManager2.getInstance(getApplicationContext());
		loadBuckets();
		initViews();
	}

}
