/*
 * A title bar built on LinearLayout that inflates one of two layouts, picked by a styled
 * attribute, into itself. It then finds the title, the right texts and images, and the tips view,
 * and wires their clicks to stored Callback objects and an optional Refreshable delegate. Public
 * setters fill in the title and side items, then cap the title's maximum width using the screen
 * width minus room for the side items. The setters with their own width rule clear autoLimitTitle
 * before calling setTitle, so the default rule in setTitle does not run over theirs.
 */
package com.custom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.lib.R;
import com.custom.utils.AppLog;
import com.custom.utils.ScreenUtils;
import com.ui.Callback;
import com.ui.Refreshable;

@SuppressLint("NewApi") public class TopTitleBar extends LinearLayout {

	public TopTitleBar(Context context) {
		super(context);
		
		initView(context);
	}

	/**
	 * titleStyle is read here before initView runs, because initView picks the layout from it. The
	 * one-argument constructor leaves it at 0.
	 */
	public TopTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tilebarStyle);
	        titleStyle= a.getInt(R.styleable.tilebarStyle_mystyle, 0);
	        a.recycle();
		
		initView(context);
	}
	
	
	/**
	 * Every view field is filled by the findViewById lookups in initView, so the inflated layout
	 * must contain each of these ids.
	 */
	protected ImageView leftImageView, rightImageView, rightImageView2;
	protected TextView titleView, rightTextView, rightText2View,tipsView;

	protected Context context;
	
	protected int titleStyle;

	/**
	 * Click targets set through the setOnLeftClick, setOnRightClick and setOnRightClick2 methods.
	 * Each one may be null, and the listeners check for that before calling it.
	 */
	protected Callback leftCallback, rightCallback,rightCallback2;
	/**
	 * Reserves room on both sides of the title. If the right text is wider than topSize, it
	 * reserves twice that width; otherwise it reserves twice topSize. A width of 0, as before
	 * layout, takes the second branch. Example: screen 1080 and topSize 150 give 1080 - 300 = 780;
	 * a right text 200 wide gives 1080 - 400 = 680.
	 */
	private void limitTitleWidth() {

		float topSize = ScreenUtils.dip2px(context, 50);

		int screenWidth = ScreenUtils.getScreenWidth(context);

		
		
		int maxWidth = 0;
		if (rightTextView.getWidth() > topSize) {

			maxWidth = screenWidth - (rightTextView.getWidth() * 2);
		} else {
			maxWidth = (int) (screenWidth - topSize * 2);
		}


		AppLog.logTest("OneImg topSize: " + topSize +" maxWidth :" + maxWidth);

		// 尽量占满一行
		if (maxWidth > 0) {

			titleView.setMaxWidth(maxWidth);
		}
	}

	/**
	 * Reserves four topSize slots with no measuring, for example 1080 - 150 * 4 = 480.
	 */
	private void limitTitleWidthTwoImages() {

		float topSize = ScreenUtils.dip2px(context, 50);

		int screenWidth = ScreenUtils.getScreenWidth(context);

	
		int maxWidth = (int) (screenWidth - topSize * 4);

		AppLog.logTest("TwoImg topSize: " + topSize +" maxWidth :" + maxWidth);

		// 尽量占满一行
		if (maxWidth > 0) {

			titleView.setMaxWidth(maxWidth);
		}
	}

	/**
	 * Doubles the combined width of both right texts, for example widths 120 and 90 give 1080 -
	 * 420 = 660. A result of zero or less leaves the previous maximum in place.
	 */
	private void limitTitleWidthTwoTexts() {

		int screenWidth = ScreenUtils.getScreenWidth(context);

		int maxWidth = screenWidth - (rightTextView.getWidth() + rightText2View.getWidth()) * 2;

		AppLog.logTest(" maxWidth :" + maxWidth);
		// 尽量占满一行
		if (maxWidth > 0) {
			titleView.setMaxWidth(maxWidth);
		}
	}

	/**
	 * The delegate's applyTheme runs on every left click, whether or not leftCallback is set. The
	 * right listeners follow the same shape, calling stop and release.
	 */
	View.OnClickListener leftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (leftCallback != null)
				leftCallback.callback();
				if (delegate!=null) {
					delegate.applyTheme();
				}
		}
	};

	private void initView(Context context) {
		this.context = context;
		// Only styles 0 and 1 choose a layout.
		if (titleStyle == 0) {
			LayoutInflater.from(this.context).inflate(
					R.layout.top_titlebar,this);
		}else if (titleStyle == 1) {
			LayoutInflater.from(this.context).inflate(
					R.layout.top_titlebar_fc,this);
		}
		titleView = (TextView) findViewById(R.id.tv_title);
		rightTextView = (TextView) findViewById(R.id.tv_right);

		rightText2View = (TextView) findViewById(R.id.tv_right2);
		leftImageView = (ImageView) findViewById(R.id.img_return);

		rightImageView = (ImageView) findViewById(R.id.img_right);

		rightImageView2 = (ImageView) findViewById(R.id.img_right2);

		tipsView = (TextView) findViewById(R.id.tv_tipview);
		leftImageView.setOnClickListener(leftClickListener);
		// The first right text and first right image share one listener, and the second pair
		// shares the other.
		rightTextView.setOnClickListener(rightClickListener);
		rightImageView.setOnClickListener(rightClickListener);
		rightImageView2.setOnClickListener(rightClickListener2);
		rightText2View.setOnClickListener(rightClickListener2);

	}

	public String getTitle() {

		return titleView.getText().toString();
	}

	OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rightCallback != null)
				rightCallback.callback();
				if (delegate!=null) {
					delegate.stop();
				}
		}
	};
	OnClickListener rightClickListener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rightCallback2 != null)
				rightCallback2.callback();
				if (delegate!=null) {
					delegate.release();
				}
		}
	};


	private void setRightImg2(int cont) {

		if (cont <= 0) {
			rightImageView2.setVisibility(View.GONE);
		} else {
			rightImageView2.setVisibility(View.VISIBLE);
			rightImageView2.setImageResource(cont);
		}
	}

	/**
	 * An empty string leaves the text and its visibility unchanged. setRightText2, by contrast,
	 * always shows its view.
	 */
	private void setRightText(String str) {
		if (!TextUtils.isEmpty(str)) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(str);
		}
	}

	private void setRightText2(String str) {
		rightText2View.setVisibility(View.VISIBLE);
		rightText2View.setText(str);
	}

	private void setRightTextColor(int color) {
		rightTextView.setTextColor(color);

	}

	public void setDelegate(Refreshable delegate) {
		this.delegate = delegate;
	}

	/**
	 * A positive id sets the image but does not make the view visible again after an earlier GONE.
	 */
	public void setLeftImg(int cont) {

		if (cont <= 0) {
			leftImageView.setVisibility(View.GONE);
		} else {
			leftImageView.setImageResource(cont);
		}
	}

	/**
	 * autoLimitTitle is cleared first so that setTitle skips limiting. The limit is then worked
	 * out once, after the right text is set.
	 */
	public void setLeftImgRightTxtTitle(int leftImage, String rightTxt,
			String title) {
		autoLimitTitle = false;
		setLeftImg(leftImage);
		setTitle(title);
		setRightText(rightTxt);
		limitTitleWidth();
	}

	public void setLeftRightImgTitle(int limage, int rightImage, String title) {
		setTitle(title);
		setLeftImg(limage);
		setRightImg(rightImage);
	}

	public void setMyBackColor(int color) {
		View view = findViewById(R.id.rl_top);
		view.setBackgroundColor(color);
	}

	public void setMyBackPressNone() {
		setMyBackColor(0);
		setPressSeletor(0);
	}

	public void setOnLeftClick(Callback callback) {
		leftCallback = callback;
	}

	public void setOnRightClick(Callback callback) {
		rightCallback = callback;
	}
	public void setOnRightClick2(Callback callback) {
		rightCallback2 = callback;
	}

	/**
	 * Each of the four views gets its own getDrawable result for the same resId. A non-positive id
	 * clears all four backgrounds.
	 */
	public void setPressSeletor(int resId) {
		

		if (resId <= 0) {
			leftImageView.setBackgroundDrawable(null);
			rightTextView.setBackgroundDrawable(null);
			rightImageView.setBackgroundDrawable(null);
			rightImageView2.setBackgroundDrawable(null);
		} else {
			leftImageView.setBackgroundDrawable(getResources().getDrawable(
					resId));
			rightTextView.setBackgroundDrawable(getResources().getDrawable(
					resId));
			rightImageView.setBackgroundDrawable(getResources().getDrawable(
					resId));
			rightImageView2.setBackgroundDrawable(getResources().getDrawable(
					resId));
		}
	}

	public void setRightImg(int cont) {

		if (cont <= 0) {
			rightImageView.setVisibility(View.GONE);
		} else {
			rightImageView.setVisibility(View.VISIBLE);
			rightImageView.setImageResource(cont);
		}

	}

	/**
	 * The two-image limit applies only when both ids are positive. Otherwise autoLimitTitle may
	 * still be true, and setTitle then applies the single-item rule.
	 */
	public void setRightImgsTitle(int rightImage, int rightImage2, String title) {
		if (rightImage2 > 0 && rightImage > 0) {
			autoLimitTitle = false;
			limitTitleWidthTwoImages();
		}
		setRightImg(rightImage);
		setRightImg2(rightImage2);
		setTitle(title);

	}

	public void setRightPadding(Context context, int paddingDp) {
		int paddingPx = ScreenUtils.dip2px(context, paddingDp);
		rightImageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
	}

	/**
	 * TipsView is looked up again on each call, and the number is passed straight to its setData.
	 */
	public void setRightRedNum(int num) {
		TipsView  tipsView_right = (TipsView) findViewById(R.id.tipview_right);
		tipsView_right.setData(num);

		
	}

	public void setRightTextsTitle(String rightText, String rightText2, String title) {
		autoLimitTitle = false;
		setRightText(rightText);
		setRightText2(rightText2);
		setTitle(title);
		limitTitleWidthTwoTexts();
	}

	public void setRightTxtTitle(String rightText, String title) {
		autoLimitTitle = false;
		setTitle(title);
		setRightText(rightText);
		limitTitleWidth();
	}

	public void setRightTxtTitleColor(int text_color, int title_color) {
		setRightTextColor(text_color);
		setTitleColor(title_color);

	}
	public void setTipsViewVisible(boolean is_show) {
		
		if(is_show)
			tipsView.setVisibility(View.VISIBLE);
		else 
			tipsView.setVisibility(View.GONE);
	}
	/**
	 * Once a setter clears this flag, nothing here sets it back to true, so later setTitle calls
	 * stop limiting the width.
	 */
	protected boolean autoLimitTitle = true;

	public void setTitle(String title) {
		titleView.setText(title);
		if (autoLimitTitle)
			limitTitleWidth();
	}

	public void setTitleColor(int titlecolor) {
		titleView.setTextColor(titlecolor);
	}
	protected Refreshable delegate;

	
}
