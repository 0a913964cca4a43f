/*
 * Stand-in for the PowerfulRecyclerView library's load-more footer (not served by Maven Central):
 * the view PowerfulRecyclerView shows below the list while it loads more. Its layout may fill it;
 * left empty, it shows a plain "loading" line.
 */
package com.powerfulrecyclerview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HistoryThemeFooterView extends LinearLayout {

    public HistoryThemeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        HistoryThemeHeaderView.addPlainLine(this, "正在加载...");
    }
}
