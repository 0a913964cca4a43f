/*
 * Stand-in for the AdvancedPagerSlidingTabStrip library's tab strip (not served by Maven Central):
 * a horizontal strip over a ViewPager with one tab per page, titled from the adapter's page
 * titles. A tap on a tab selects its page; the strip follows the pager, marks the selected tab and
 * draws an indicator line under it, and passes the pager's events on to the listener set here.
 */
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xFFFFD6D1;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int indicatorHeight;
    private int currentPosition;
    private float currentOffset;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    /** Height of the line under the selected tab, in pixels. */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /** Builds one tab per page of the pager's adapter and starts following the pager. */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentOffset = 0f;
        buildTabs();
    }

    /** The listener the strip passes the pager's events on to. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    protected PagerAdapter getAdapter() {
        return pager == null ? null : pager.getAdapter();
    }

    /**
     * The view of one tab. old is the view the tab shows now (null when the tabs are built); the
     * result replaces it.
     */
    protected View tabView(int position, boolean selected, View old) {
        TextView tab = old instanceof TextView ? (TextView) old : new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setText(getAdapter().getPageTitle(position));
        tab.setTextColor(selected ? SELECTED_COLOR : TEXT_COLOR);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return tab;
    }

    /** Called before the tabs are built anew. */
    protected void onTabsRebuilt() {
        tabsContainer.removeAllViews();
    }

    private void buildTabs() {
        onTabsRebuilt();
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout slot = new FrameLayout(getContext());
            slot.addView(tabView(i, i == currentPosition, null), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(slot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            FrameLayout slot = (FrameLayout) tabsContainer.getChildAt(i);
            View old = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
            View tab = tabView(i, i == position, old);
            if (tab != old) {
                slot.removeAllViews();
                slot.addView(tab, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            selectTab(position);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
