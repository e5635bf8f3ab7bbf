/*
 * Shows one image full-screen from the "Image_Url" extra and closes when the image is tapped; an
 * empty or missing URL shows the default avatar instead.
 */
package com.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.evtetia.bizim.R;

import com.ui.AvatarLoader;

/**
 * 查看大图界面
 */
public class ImageMagnifyActivity extends UIActivity {
	private ImageView imageView;	
	private String imageUrl;

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.img);
		if (!TextUtils.isEmpty(imageUrl)) {
			 // Cuts the URL at "?imageView2" and drops everything after it, so
			 // "a.jpg?imageView2/1/w/100" becomes "a.jpg"; a URL without that suffix is loaded
			 // unchanged.
			 int index=imageUrl.indexOf("?imageView2");
	            if(index!=-1){
	            	imageUrl=imageUrl.substring(0, index);
	            }			
			AvatarLoader.loadImage(mContext, imageView, imageUrl);
		}else{
			imageView.setImageResource(R.drawable.avatar_def);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               finish();
			}
		});
	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_image_magnify);
		imageUrl = getIntent().getStringExtra("Image_Url");
		initViews();
		
	}
}
