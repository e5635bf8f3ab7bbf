/*
 * A search box that inflates fc_view_search and watches its EditText. While the text is empty, the
 * hint and search icon are shown. Every non-empty text is forwarded to the SearchListener. In edit
 * mode nothing is inflated, so editText and tipText stay null.
 */
package com.ui.widget;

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

/**
 * 搜索
 */

public class FcSearchView extends LinearLayout {

    /**
     * Null until setSearchListener is called; edits made earlier run no search.
     */
    private SearchListener searchListener;

    private Context context;
    private EditText editText;
    private TextView tipText;

    public FcSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FcSearchView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Skipped in the layout editor preview, which leaves all view fields null.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(context).inflate(R.layout.fc_view_search,this);
            tipText = (TextView) view.findViewById(R.id.tv_tip);
            final View viewIcon = view.findViewById(R.id.img_search);
            editText = (EditText) view.findViewById(R.id.edt_content);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Runs after each edit with the full current text. Empty text shows the hint and
                // icon again and calls no search. Non-empty text hides them and sends the whole
                // string, so typing "ab" sends "a" and then "ab". Clearing the box does not notify
                // the listener.
                @Override
                public void afterTextChanged(Editable s) {
                    String contents = s.toString();
                    if (TextUtils.isEmpty(contents)){
                        tipText.setVisibility(VISIBLE);
                        viewIcon.setVisibility(VISIBLE);
                    }else {
                        tipText.setVisibility(GONE);
                        viewIcon.setVisibility(GONE);
                        if (searchListener != null){
                            searchListener.onSearch(contents);
                        }
                    }
                }
            });
        }
    }

    /**
     * Exposes the hint view so callers can change its text or style.
     */
    public TextView getTvTip(){
        return tipText;
    }

    /**
     * Passes straight through to the EditText, which must exist, so it needs a non-edit-mode
     * instance.
     */
    public void setEdtEnabled(boolean enable){
        editText.setEnabled(enable);
    }

    public void setEdtOnClickListener(OnClickListener onClickListener){
        editText.setOnClickListener(onClickListener);
    }

    public interface SearchListener {
        void onSearch(String content);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
