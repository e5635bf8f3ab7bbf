/*
 * Bottom navigation bar with five tabs, each an icon, a label and a TipsView badge inflated from
 * one shared layout. Every public method keys its work on the tab container's view id (view_tab1
 * to view_tab5). Clicks report that id to the listener, selectTab highlights the matching icon and
 * label, and showTips, setData and clearTips drive that tab's badge. The icon and label lists
 * built in init pair up by index, and each icon's tag holds its container id, so selectTab can
 * match tabs without a switch.
 */
package com.ui.widget;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class TabBottom extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private TextView diverText;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private TextView tab4Text;
	private TextView tab5Text;
	
	private TipsView tab1Tips;
	private TipsView tab2Tips;
	private TipsView tab3Tips;
	private TipsView tab4Tips;
	private TipsView tab5Tips;
	
	private ImageView tab1Icon;
	private ImageView tab2Icon;
	private ImageView tab3Icon;
	private ImageView tab4Icon;
	private ImageView tab5Icon;
	
	private OnBottomClickListener clickListener;
	
	/**
	 * Both lists hold tabs 1 to 5 in the same order, so index i in icons and in labels is the same
	 * tab; selectTab depends on this.
	 */
	private List<ImageView> icons;
	private List<TextView> labels;
	
	public interface OnBottomClickListener {
		public void onTabClick(int tabId);
	}
	
	public TabBottom(Context context) {
		super(context);
		init(context);
	}
	
	public TabBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// In a layout editor preview nothing is inflated and every field stays null.
		if (!isInEditMode()) {
			View rootView = LayoutInflater.from(this.context).inflate(R.layout.tab_bottom, this);
			diverText = (TextView) rootView.findViewById(R.id.tv_diver);
			
			// Each tab container includes the same child ids, so children are looked up inside
			// that container; a lookup from rootView would only find the first match.
			View tab4View = rootView.findViewById(R.id.view_tab4);
			tab4View.setOnClickListener(this);
			tab4Icon = (ImageView) tab4View.findViewById(R.id.img_bottom);
			tab4Tips = (TipsView) tab4View.findViewById(R.id.tipview);
			tab4Text = (TextView) tab4View.findViewById(R.id.tv_bottom);
			
			// The tags store the container id, so selectTab can compare icons against the ids that
			// onClick reports.
			tab4Text.setTag(tab4View.getId());
			tab4Icon.setTag(tab4View.getId());
			
			tab4Icon.setImageResource(R.drawable.tab_bottom_004_selector);
			tab4Text.setText(this.context.getString(R.string.fragment_title_mine));
			
			View tab3View = rootView.findViewById(R.id.view_tab3);
			tab3View.setOnClickListener(this);
			tab3Icon = (ImageView) tab3View.findViewById(R.id.img_bottom);
			tab3Tips = (TipsView) tab3View.findViewById(R.id.tipview);
			tab3Text = (TextView) tab3View.findViewById(R.id.tv_bottom);
			
			tab3Text.setTag(tab3View.getId());
			tab3Icon.setTag(tab3View.getId());
			
			tab3Icon.setImageResource(R.drawable.tab_bottom_003_selector);
			tab3Text.setText(this.context.getString(R.string.fragment_title_circle));
			
			View tab2View = rootView.findViewById(R.id.view_tab2);
			tab2View.setOnClickListener(this);
			tab2Icon = (ImageView) tab2View.findViewById(R.id.img_bottom);
			tab2Tips = (TipsView) tab2View.findViewById(R.id.tipview);
			tab2Text = (TextView) tab2View.findViewById(R.id.tv_bottom);
			
			tab2Text.setTag(tab2View.getId());
			tab2Icon.setTag(tab2View.getId());
			
			tab2Icon.setImageResource(R.drawable.tab_bottom_002_selector);
			tab2Text.setText(this.context.getString(R.string.fragment_title_contacts));
			
			View tab1View = rootView.findViewById(R.id.view_tab1);
			tab1View.setOnClickListener(this);
			tab1Icon = (ImageView) tab1View.findViewById(R.id.img_bottom);
			tab1Tips = (TipsView) tab1View.findViewById(R.id.tipview);
			tab1Text = (TextView) tab1View.findViewById(R.id.tv_bottom);
			
			tab1Text.setTag(tab1View.getId());
			tab1Icon.setTag(tab1View.getId());
			
			tab1Icon.setImageResource(R.drawable.tab_bottom_001_selector);
			tab1Text.setText(this.context.getString(R.string.fragment_title_messages));
			
			// Tabs are set up in the order 4, 3, 2, 1, 5, but the lists below are filled 1 to 5,
			// and that fill order fixes their indexes.
			View tab5View = rootView.findViewById(R.id.view_tab5);
			tab5View.setOnClickListener(this);
			tab5Icon = (ImageView) tab5View.findViewById(R.id.img_bottom);
			tab5Tips = (TipsView) tab5View.findViewById(R.id.tipview);
			tab5Text = (TextView) tab5View.findViewById(R.id.tv_bottom);
			
			tab5Text.setTag(tab5View.getId());
			tab5Icon.setTag(tab5View.getId());
			
			tab5Icon.setImageResource(R.drawable.tab_bottom_005_selector);
			tab5Text.setText(this.context.getString(R.string.fragment_title_bazaar));
			
			icons = new ArrayList<ImageView>();
			icons.add(tab1Icon);
			icons.add(tab2Icon);
			icons.add(tab3Icon);
			icons.add(tab4Icon);
			icons.add(tab5Icon);
			
			labels = new ArrayList<TextView>();
			labels.add(tab1Text);
			labels.add(tab2Text);
			labels.add(tab3Text);
			labels.add(tab4Text);
			labels.add(tab5Text);
			
			// Every badge tag starts at 0, the same value clearTips sets.
			tab1Tips.setTag(0);
			tab2Tips.setTag(0);
			tab3Tips.setTag(0);
			tab4Tips.setTag(0);
			tab5Tips.setTag(0);
		}
	}
	
	/**
	 * Expects one of the view_tabN ids. selectTab(R.id.view_tab3) selects the third icon, colours
	 * its label text_blue and gives the other four text_color_92. An id that matches no icon
	 * deselects all five.
	 */
	public void selectTab(int tabId) {
		int idx = 0;
		for (ImageView imageView : icons) {
			// The tag is an Integer, so the cast unboxes it and the ids are compared by value.
			if ((Integer) imageView.getTag() == tabId) {
				imageView.setSelected(true);
				labels.get(idx).setTextColor(getResources().getColor(R.color.text_blue));
			} else {
				imageView.setSelected(false);
				labels.get(idx).setTextColor(getResources().getColor(R.color.text_color_92));
			}
			idx++;
		}
	}
	
	/**
	 * Resets the tab's badge and its tag to 0; an unknown id does nothing, as in showTips and
	 * setData.
	 */
	public void clearTips(int tabId) {
		switch (tabId) {
		case R.id.view_tab1:
			tab1Tips.setTag(0);
			tab1Tips.clear();
			break;
		case R.id.view_tab2:
			tab2Tips.setTag(0);
			tab2Tips.clear();
			break;
		case R.id.view_tab3:
			tab3Tips.setTag(0);
			tab3Tips.clear();
			break;
		case R.id.view_tab4:
			tab4Tips.setTag(0);
			tab4Tips.clear();
			break;
		case R.id.view_tab5:
			tab5Tips.setTag(0);
			tab5Tips.clear();
			break;
		}
	}
	
	public void showTips(int tabId) {
		switch (tabId) {
		case R.id.view_tab1:
			// Each badge tag shows which call last touched it: 0 after clearTips, -99 with the
			// dot, or the value given to setData.
			tab1Tips.setTag(-99);
			tab1Tips.showDot();
			break;
		case R.id.view_tab2:
			tab2Tips.setTag(-99);
			tab2Tips.showDot();
			break;
		case R.id.view_tab3:
			tab3Tips.setTag(-99);
			tab3Tips.showDot();
			break;
		case R.id.view_tab4:
			tab4Tips.setTag(-99);
			tab4Tips.showDot();
			break;
		case R.id.view_tab5:
			tab5Tips.setTag(-99);
			tab5Tips.showDot();
			break;
		}
	}
	
	/**
	 * Passes the tapped container's id on unchanged and does not select the tab itself; the
	 * highlight moves only when selectTab is called.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_tab1:
			if (clickListener != null) {
				clickListener.onTabClick(R.id.view_tab1);
			}
			break;
		case R.id.view_tab2:
			if (clickListener != null) {
				clickListener.onTabClick(R.id.view_tab2);
			}
			break;
		case R.id.view_tab3:
			if (clickListener != null) {
				clickListener.onTabClick(R.id.view_tab3);
			}
			break;
		case R.id.view_tab4:
			if (clickListener != null) {
				clickListener.onTabClick(R.id.view_tab4);
			}
			break;
		case R.id.view_tab5:
			if (clickListener != null) {
				clickListener.onTabClick(R.id.view_tab5);
			}
			break;
		}
	}
	
	/**
	 * Hands the number to the tab's TipsView and stores the same value as its tag; other ids are
	 * ignored.
	 */
	public void setData(int tabId, int data) {
		switch (tabId) {
		case R.id.view_tab1:
			tab1Tips.setData(data);
			tab1Tips.setTag(data);
			break;
		case R.id.view_tab2:
			tab2Tips.setData(data);
			tab2Tips.setTag(data);
			break;
		case R.id.view_tab3:
			tab3Tips.setData(data);
			tab3Tips.setTag(data);
			break;
		case R.id.view_tab4:
			tab4Tips.setData(data);
			tab4Tips.setTag(data);
			break;
		case R.id.view_tab5:
			tab5Tips.setData(data);
			tab5Tips.setTag(data);
			break;
		}
	}
	
	public void setOnBottomClick(OnBottomClickListener listener) {
		this.clickListener = listener;
	}
}
