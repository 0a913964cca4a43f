package com.torbeto.dianniu.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度自适应的ListView，可嵌入到ScrollView中
 */

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures with the largest AT_MOST height, so every row is laid out and the parent
     * ScrollView does the scrolling instead of the list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
