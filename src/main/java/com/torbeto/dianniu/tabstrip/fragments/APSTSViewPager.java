package com.torbeto.dianniu.tabstrip.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under the pages' tab strip (AdvancedPagerSlidingTabStrip / CustomPagerSlidingTabStrip2),
 * the type the layouts name for it.
 */
public class APSTSViewPager extends ViewPager {

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
