/*
 * Stand-in for the PowerfulRecyclerView library's list (not served by Maven Central): a vertical
 * layout holding a RecyclerView between an optional header (shown while refreshing) and an
 * optional footer (shown while loading more). A downward pull at the top calls the refresh
 * listener; a scroll that comes to rest at the end, or an upward pull there, calls the load-more
 * listener. Only the members the app uses.
 */
package com.powerfulrecyclerview.ptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.listener.OnRefreshListener;

public class PowerfulRecyclerView extends LinearLayout {

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private final int pullDistance;
    private View headerView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** +1 while a pull at the top is under way, -1 at the end, 0 otherwise. */
    private int pulling;

    public PowerfulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** Scrolls the list so that the row at the adapter position shows. */
    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    /** The view shown above the list while it refreshes. */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The view shown below the list while it loads more. */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        view.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Shows or hides the refreshing state without asking the listener for data. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        showIfSet(headerView, refreshing);
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
        showIfSet(footerView, false);
    }

    private static void showIfSet(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void startRefresh() {
        if (refreshing || !refreshEnable || onRefreshListener == null) {
            return;
        }
        setRefreshing(true);
        onRefreshListener.onRefresh();
    }

    private void startLoadMore() {
        if (loadingMore || refreshing || !loadMoreEnable || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        showIfSet(footerView, true);
        onLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && refreshEnable && !refreshing
                            && !recyclerView.canScrollVertically(-1)) {
                        pulling = 1;
                    } else if (dy < -touchSlop && loadMoreEnable && !loadingMore
                            && !recyclerView.canScrollVertically(1)) {
                        pulling = -1;
                    }
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    onInterceptTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getY() - downY) >= pullDistance) {
                    if (pulling > 0) {
                        startRefresh();
                    } else if (pulling < 0) {
                        startLoadMore();
                    }
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
