/*
 * Turns ViewPager's horizontal paging into vertical paging. Every touch event has its coordinates
 * swapped before the base class sees it, and a built-in page transformer moves each page from
 * beside the current one to above or below it. onTouchEvent also measures how far a drag went down
 * from the first page and calls OnRefreshListener when it passes a set distance.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager。在第一页继续下拉并松手时回调OnRefreshListener.onHeadRefresh()
 */

public class VerticalViewPager extends ViewPager {

    public interface OnRefreshListener {
        void onHeadRefresh();
    }

    private OnRefreshListener mRefreshListener;
    private float mDownY;
    /**
     * 80 dp in pixels: the downward drag needed on the first page before a refresh fires.
     */
    private final float mRefreshDistance;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        // Installs the vertical transform at once, even if no caller ever sets a transformer.
        setPageTransformer(false, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * The pages are laid out side by side as usual; this transform moves each one from beside the
     * current page to above or below it, then the caller's transformer runs.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // E.g. position 1 on a 500 × 800 page: translationX -500 cancels the horizontal
                // offset and translationY 800 places the page below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    /**
     * Swaps x and y (in view proportions), so a vertical swipe drives the horizontal paging.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // E.g. in a 500 × 800 view a touch at (100, 400) becomes (250, 160).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event object is changed in place, and a second swap gives back the original
        // coordinates for whoever handles it next.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP && getCurrentItem() == 0
                && ev.getY() - mDownY > mRefreshDistance && mRefreshListener != null) {
            mRefreshListener.onHeadRefresh();
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
