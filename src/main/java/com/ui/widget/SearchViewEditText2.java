/*
 * Search box whose one right-hand button either searches or cancels, depending on whether the
 * field holds text. A TextWatcher keeps the button's label and a Boolean tag in step with the
 * text. A click reads that tag and passes it, with the current text, to OperListener. The clear
 * image empties the field, which flips the button back.
 */
package com.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;

@SuppressLint("NewApi")
public class SearchViewEditText2 extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private EditText searchEdit;
	private TextView cancelView;
	
	/**
	 * isSearch is true when the field was non-empty at the last text change or reset, and false
	 * otherwise.
	 */
	public interface OperListener {
		public void onOper(boolean isSearch, String content);
	}
	
	private OperListener operListener;
	
	public SearchViewEditText2(Context context) {
		super(context);
		init(context);
	}
	
	public SearchViewEditText2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		if (!isInEditMode()) {
			View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_search_edit, this);
			cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
			cancelView.setTag(false);
			cancelView.setOnClickListener(this);
			rootView.findViewById(R.id.img_clear).setOnClickListener(this);
			
			searchEdit = (EditText) rootView.findViewById(R.id.edt_search);
			searchEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text gives tag false and the cancel label; any other text, even a
					// single space, gives tag true and the search label.
					if (TextUtils.isEmpty(s.toString())) {
						cancelView.setTag(false);
						cancelView.setText("取消");
					} else {
						cancelView.setText("搜索");
						cancelView.setTag(true);
					}
				}
			});
		}
	}
	
	public String getEditTextContent() {
		return searchEdit.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (operListener != null) {
				// The tag holds a Boolean from init onward, so unboxing it for onOper never meets
				// null here.
				Boolean isSearch = (Boolean) cancelView.getTag();
				String content = searchEdit.getText().toString();
				operListener.onOper(isSearch, content);
			}
			break;
		case R.id.img_clear:
			searchEdit.setText("");
			break;
		}
	}
	
	/**
	 * Resets the label and tag but leaves the text: with abc typed, a click afterward reports
	 * false until the text changes again.
	 */
	public void setCancelState() {
		cancelView.setTag(false);
		cancelView.setText("取消");
	}
	
	public void setEdtSearchTextHint(String hint) {
		searchEdit.setHint(hint);
	}
	
	public void setOnOperClick(OperListener listener) {
		this.operListener = listener;
	}
}
