/*
 * Stand-in for the AdvancedPagerSlidingTabStrip library's custom-view tab strip (not served by
 * Maven Central): the same strip, but when the pager's adapter is a CustomTabProvider each tab
 * shows the view the provider gives for its selected or unselected state (the provider gets back
 * the view it gave last time for that state, to reuse).
 */
package com.lhh.apst.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class CustomPagerSlidingTabStrip2 extends AdvancedPagerSlidingTabStrip {

    /** Implemented by the pager's adapter to give the tab views. */
    public interface CustomTabProvider {
        View getSelectTabView(int position, View convertView);

        View getDisSelectTabView(int position, View convertView);
    }

    private final SparseArray<View> selectViews = new SparseArray<View>();
    private final SparseArray<View> disSelectViews = new SparseArray<View>();

    public CustomPagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTabsRebuilt() {
        super.onTabsRebuilt();
        selectViews.clear();
        disSelectViews.clear();
    }

    @Override
    protected View tabView(int position, boolean selected, View old) {
        if (!(getAdapter() instanceof CustomTabProvider)) {
            return super.tabView(position, selected, old);
        }
        CustomTabProvider provider = (CustomTabProvider) getAdapter();
        SparseArray<View> cache = selected ? selectViews : disSelectViews;
        View view = selected ? provider.getSelectTabView(position, cache.get(position))
                : provider.getDisSelectTabView(position, cache.get(position));
        cache.put(position, view);
        return view;
    }
}
