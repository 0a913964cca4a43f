/*
 * Stand-in for the PowerfulRecyclerView library's refresh header (not served by Maven Central):
 * the view PowerfulRecyclerView shows above the list while it refreshes. Its layout may fill it;
 * left empty, it shows a plain "refreshing" line.
 */
package com.powerfulrecyclerview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HistoryThemeHeaderView extends LinearLayout {

    public HistoryThemeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addPlainLine(this, "正在刷新...");
    }

    /** Gives a header or footer that its layout left empty a centred line of text. */
    static void addPlainLine(LinearLayout view, String line) {
        if (view.getChildCount() == 0) {
            view.setGravity(Gravity.CENTER);
            TextView text = new TextView(view.getContext());
            text.setText(line);
            int pad = Math.round(12 * view.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            view.addView(text);
        }
    }
}
