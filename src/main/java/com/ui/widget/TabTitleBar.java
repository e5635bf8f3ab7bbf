/*
 * Title bar with two text tabs and an image button on each side, inflated from titlebar_tab.
 * Tapping a tab first moves the highlight to it and then tells the delegate, while image taps go
 * only to the delegate. The left tab starts selected, and getters expose the two badge views for
 * callers to drive.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.widget.TipsView;

import java.util.ArrayList;
import java.util.List;

public class TabTitleBar extends LinearLayout implements View.OnClickListener {
	
	public interface TitleBarDelegate {
		public void onLeftTab();
		public void onRightTab();
		public void onLeftImgClick();
		public void onRightImgClick();
	}
	
	/**
	 * Holds the left tab, then the right; selectTab walks this list to colour the tabs.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();
	private Context context;
	private TitleBarDelegate delegate;
	private View rootView;
	private TextView leftTab;
	private TextView rightTab;
	
	private TipsView leftTips;
	private TipsView leftTipsNotice;
	
	
	public TabTitleBar(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public TabTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Matches by view id: the chosen tab is selected and coloured colorPrimary, and the other goes
	 * back to white.
	 */
	private void selectTab(int tabId) {
		for (TextView tb : tabs) {
			if (tb.getId() == tabId) {
				tb.setSelected(true);
				tb.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			} else {
				tb.setSelected(false);
				tb.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
	
	private void init(){
		rootView = LayoutInflater.from(context).inflate(R.layout.titlebar_tab,this);
		leftTab = (TextView) rootView.findViewById(R.id.tv_left);
		rightTab = (TextView) rootView.findViewById(R.id.tv_right);
		
		leftTips = (TipsView) rootView.findViewById(R.id.tipview);
		leftTipsNotice = (TipsView) rootView.findViewById(R.id.tipviewNotice);
		
		rootView.findViewById(R.id.img_left).setOnClickListener(this);
		rootView.findViewById(R.id.img_right).setOnClickListener(this);
		rightTab.setOnClickListener(this);
		leftTab.setOnClickListener(this);
		
		tabs.add(leftTab);
		tabs.add(rightTab);
		// Sets the starting state, so one tab is highlighted before any tap.
		selectTab(R.id.tv_left);
	}
	
	public void selectLeftTab() {
		selectTab(R.id.tv_left);
	}
	
	public void selectRightTab() {
		selectTab(R.id.tv_right);
	}
	
	/**
	 * Looked up again on each call instead of cached; it is the same view that onClick listens to.
	 */
	public View getRightImg() {
		return rootView.findViewById(R.id.img_right);
	}
	
	public TipsView getTipsView() {
		return leftTips;
	}
	
	public TipsView getTipsViewNotice(){
		return leftTipsNotice;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_left:
			if (delegate != null) {
				delegate.onLeftImgClick();
			}			
			break;
		// Selection is updated before the delegate runs, so the delegate already sees the new tab
		// highlighted.
		case R.id.tv_left:
			selectLeftTab();
			if (delegate != null) {
				delegate.onLeftTab();
			}			
			break;
		case R.id.tv_right:
			selectRightTab();
			if (delegate != null) {
				delegate.onRightTab();
			}			
			break;
		case R.id.img_right:
			if (delegate != null) {
				delegate.onRightImgClick();
			}		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes only the drawable; a tap still goes to onLeftImgClick.
	 */
	public void setLeftImg(int resId) {
		ImageView leftImg = (ImageView) rootView.findViewById(R.id.img_left);
		leftImg.setImageResource(resId);
	}
	
	public void setLeftRightText(String left, String right) {
		setLeftTabText(left);
		setRightTabText(right);
	}
	
	public void setLeftTabText(String txt) {
		leftTab.setText(txt);
	}
	
	public void setRightImg(int resId) {
		ImageView rightImg = (ImageView) rootView.findViewById(R.id.img_right);
		rightImg.setImageResource(resId);
	}
	
	public void setRightTabText(String txt) {
		rightTab.setText(txt);
	}
	
	/**
	 * May be null or set late; every click checks for null before calling it.
	 */
	public void setTitleTabBarDelegate(TitleBarDelegate delegate) {
		this.delegate = delegate;
	}
}
