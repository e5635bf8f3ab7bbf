/*
 * Wraps a search box inflated from view_search_edit and forwards its events through Callback
 * objects. Each text edit passes the full current text to the text-changed callback, the cancel
 * button fires the oper callback with no arguments, and the clear image empties the field. Both
 * callbacks are optional and can be set at any time, because they are read only when an event
 * fires.
 */
package com.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.ui.Callback;

@SuppressLint("NewApi")
public class SearchViewEditText extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private Callback textChangedListener;
	private EditText searchEdit;
	private TextView cancelView;
	
	private Callback operClickListener;
	
	public SearchViewEditText(Context context) {
		super(context);
		init(context);
	}
	
	public SearchViewEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// In a layout editor preview nothing is inflated and searchEdit stays null, so the getters
		// and setters below are for runtime use.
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
					// Sends the whole text, not the change: typing a and then b sends a, then ab.
					if (textChangedListener != null) {
						String content = s.toString();
						textChangedListener.callback(content);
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
			if (operClickListener != null) {
				operClickListener.callback();
			}
			break;
		case R.id.img_clear:
			// Setting empty text also runs afterTextChanged, so the text listener receives an
			// empty string.
			searchEdit.setText("");
			break;
		}
	}
	
	public void setEdtSearchTextHint(String hint) {
		searchEdit.setHint(hint);
	}
	
	public void setOnEditTextChangedListener(Callback callback) {
		this.textChangedListener = callback;
	}
	
	public void setOnOperClick(Callback callback) {
		this.operClickListener = callback;
	}
}
