/*
 * Row of third-party login buttons inflated from view_third_login that forwards taps to an
 * optional ThirdLoginListener. The wechat and sina_weibo images both call onSocialLogin, so the
 * listener cannot tell them apart, and the qq image calls onQqLogin.
 */
package com.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.evtetia.bizim.R;

public class ThirdLogin extends LinearLayout implements View.OnClickListener {
	
	public interface ThirdLoginListener {
		public void onSocialLogin();
		public void onQqLogin();
	}
	
	private Context context;
	private ThirdLoginListener listener;
	
	public ThirdLogin(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ThirdLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * TargetApi names Honeycomb because setLayerType exists from API 11; the dash line view is
	 * drawn with software rendering.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_third_login, this);
		rootView.findViewById(R.id.tv_dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		rootView.findViewById(R.id.img_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.img_sina_weibo).setOnClickListener(this);
		rootView.findViewById(R.id.img_qq).setOnClickListener(this);
	}
	
	/**
	 * Replaces any earlier listener; passing null makes every tap do nothing.
	 */
	public void setThirdLoginListener(ThirdLoginListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_wechat:
			// With no listener set, taps are ignored.
			if (listener != null) {
				listener.onSocialLogin();
			}
			break;
		case R.id.img_sina_weibo:
			if (listener != null) {
				listener.onSocialLogin();
			}
			break;
		case R.id.img_qq:
			if (listener != null) {
				listener.onQqLogin();
			}
			break;
		}
	}

}
