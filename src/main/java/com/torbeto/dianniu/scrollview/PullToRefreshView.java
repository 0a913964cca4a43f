/*
 * Works by scrolling the whole LinearLayout rather than moving its children. The footer sits after
 * the content at a fixed 50dp height, and a scrollY from 0 up to twice that height reveals it.
 * onInterceptTouchEvent records where a press starts and claims a gesture only once it has moved
 * up by more than the touch slop while the content cannot scroll further down. onTouchEvent then
 * maps the drag to scrollY at half speed. Released past the footer height, the view locks at that
 * height, sets mRefreshing and calls the listener; no new pull is taken until
 * onFooterRefreshComplete clears the flag and scrolls back.
 */
package com.torbeto.dianniu.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * 上拉加载更多的容器：内容（第一个子View）已到底部时继续上拉，露出底部提示，
 * 拉过提示高度后松手回调OnFooterRefreshListener，加载完成后调用onFooterRefreshComplete()收起
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Half of the finger's travel becomes scroll, e.g. a 200px drag scrolls 100px.
     */
    private static final float DAMP = 0.5f;

    private OnFooterRefreshListener mFooterRefreshListener;
    private final TextView mFooterView;
    private final int mFooterHeight;
    private final int mTouchSlop;
    private float mDownY;
    /**
     * True from the release that starts loading until onFooterRefreshComplete; while it is set,
     * touches are neither intercepted nor handled.
     */
    private boolean mRefreshing;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFooterHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText(R.string.pull_to_refresh_footer_pull);
    }

    /**
     * The footer goes after the content, below the visible area, until the view is pulled up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so it follows the XML children. contentAtBottom treats child 0 as
        // the content, so the layout must declare the content first.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterRefreshListener = listener;
    }

    /**
     * Hides the footer again once the loading started by onFooterRefresh is done.
     */
    public void onFooterRefreshComplete() {
        mRefreshing = false;
        mFooterView.setText(R.string.pull_to_refresh_footer_pull);
        scrollTo(0, 0);
    }

    private boolean contentAtBottom() {
        View content = getChildAt(0);
        // canScrollVertically(1) is false once the content cannot scroll further down. With no
        // content child this returns false and pulling stays off.
        return content != null && content != mFooterView && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept here because, once a child takes the down event,
                // onTouchEvent sees this gesture only from its first intercepted move.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag on content that cannot scroll further is taken over.
                return !mRefreshing && mDownY - ev.getY() > mTouchSlop && contentAtBottom();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            // Returning false while loading leaves the touch unhandled, so the footer stays at its
            // loading height.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event; returning true keeps the rest of the
                // gesture coming here.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 150px footer (50dp at density 3), a 240px upward drag gives 120 and keeps
                // the pull text. A 400px drag gives 200 and shows the release text. Past 600px it
                // stops at the 300 cap, and a downward drag clamps to 0.
                int offset = (int) Math.max(0, Math.min(mFooterHeight * 2, (mDownY - ev.getY()) * DAMP));
                scrollTo(0, offset);
                mFooterView.setText(offset >= mFooterHeight ? R.string.pull_to_refresh_footer_release
                        : R.string.pull_to_refresh_footer_pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Decided on scrollY, not on finger position; without a listener the view always
                // springs back.
                if (getScrollY() >= mFooterHeight && mFooterRefreshListener != null) {
                    mRefreshing = true;
                    // Snaps to exactly the footer height so the loading footer stays in view while
                    // the listener works.
                    scrollTo(0, mFooterHeight);
                    mFooterView.setText(R.string.pull_to_refresh_footer_loading);
                    mFooterRefreshListener.onFooterRefresh(this);
                } else {
                    scrollTo(0, 0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
