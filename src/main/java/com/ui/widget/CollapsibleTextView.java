package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Post text shown collapsed to a few lines; a tap expands it, another collapses it again.
 */
public class CollapsibleTextView extends TextView {

    private static final int COLLAPSED_LINES = 6;
    private boolean expanded = false;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /**
     * New text starts collapsed.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        super.setText(text, type);
    }
}
