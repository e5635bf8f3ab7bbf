package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{  

    public MyGridView(Context context, AttributeSet attrs,  
            int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    public MyGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public MyGridView(Context context) {  
        super(context);        
    } 
    
    // Measures with an unbounded height so every row is laid out (for use inside scroll views)
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. The full MAX_VALUE would spill into them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                 MeasureSpec.AT_MOST);  
         super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
