/*
 * Keeps MyListView's full-height measuring unchanged and has only the XML inflation constructor.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，显示全部条目（嵌套在其他列表或ScrollView中使用）
 */

public class NoScrollListView extends MyListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
