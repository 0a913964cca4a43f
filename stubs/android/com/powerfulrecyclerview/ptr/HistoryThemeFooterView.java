/*
 * Stand-in for the PowerfulRecyclerView library's load-more footer (not served by Maven Central):
 * the view PowerfulRecyclerView shows below the list while it loads more. Its layout may fill it;
 * left empty, it shows a plain "loading" line.
 */
package com.powerfulrecyclerview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HistoryThemeFooterView extends LinearLayout {

    public HistoryThemeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            setGravity(Gravity.CENTER);
            TextView text = new TextView(getContext());
            text.setText("正在加载...");
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            addView(text);
        }
    }
}
