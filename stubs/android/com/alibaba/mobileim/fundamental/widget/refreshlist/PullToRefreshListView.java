/*
 * Stand-in for the pull-to-refresh list of the Alibaba IM widget library (not served by Maven
 * Central): PullToRefreshBase around a ListView. A scroll that comes to rest on the last row counts
 * as a pull at the end. Like the library, the list's first row is the (here empty) refresh header,
 * so the adapter's item i is list position i + 1, as the callers' item-click listeners expect.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // The layout's attributes (id, visibility, padding...) stay with this view; the list
        // gets the platform's list id.
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.addHeaderView(new View(context), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = view.getCount();
                if (scrollState == SCROLL_STATE_IDLE && count > 0
                        && view.getLastVisiblePosition() == count - 1) {
                    onScrolledToEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Only the resting position matters (onScrollStateChanged).
            }
        });
        return list;
    }
}
