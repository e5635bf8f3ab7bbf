package com.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A scroll wheel of texts. The middle row is the selection; dragging moves the rows, and on
 * release the wheel snaps to the nearest row and reports it through onSelected. onSelecting
 * reports the row passing the middle while dragging. setDefault selects without reporting.
 */
public class ScrollerNumberPicker extends View {

    private static final int VISIBLE_ROWS = 5;

    private ArrayList<String> items = new ArrayList<>();
    private int selected = 0;
    private float offset = 0;
    private float lastY;
    private int rowHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        items = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < items.size() ? items.get(selected) : "";
    }

    public int getListSize() {
        return items.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selected) * rowHeight + offset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Moves the selection by whole rows and keeps the remainder as offset.
                while (offset > rowHeight / 2f && selected > 0) {
                    selected--;
                    offset -= rowHeight;
                    notifySelecting();
                }
                while (offset < -rowHeight / 2f && selected < items.size() - 1) {
                    selected++;
                    offset += rowHeight;
                    notifySelecting();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelected(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    private void notifySelecting() {
        if (onSelectListener != null) {
            onSelectListener.onSelecting(selected, getSelectedText());
        }
    }

    public interface OnSelectListener {
        void onSelected(int index, String text);

        void onSelecting(int index, String text);
    }
}
