/*
 * Stand-in for the pull-to-refresh base view of the Alibaba IM widget library (not served by Maven
 * Central). A vertical layout that holds one scrollable view between a header and a footer hint:
 * a downward pull at the top asks the listener to refresh, an upward pull or a scroll that stops at
 * the end asks it to load more. Only the members the app uses.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean allowsDown() {
            return this != PULL_UP_TO_REFRESH;
        }

        boolean allowsUp() {
            return this != PULL_DOWN_TO_REFRESH;
        }
    }

    /** Told of any refresh, whichever end it was pulled from. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Told separately of a pull at the top and a pull at the end. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final T refreshableView;
    private final TextView headerHint;
    private final TextView footerHint;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener onRefreshListener;
    private OnRefreshListener2 onRefreshListener2;
    private boolean refreshing;
    private float downY;
    /** +1 while a pull at the top is under way, -1 at the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerHint = hintView(context);
        footerHint = hintView(context);
        refreshableView = createRefreshableView(context);
        addView(headerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView hintView(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        hint.setPadding(pad, pad, pad, pad);
        hint.setVisibility(GONE);
        return hint;
    }

    /** Builds the view that scrolls (the list). */
    protected abstract T createRefreshableView(Context context);

    /** True when the scrollable view shows its first row at the top. */
    protected boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the scrollable view shows its last row at the bottom. */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Ends the refresh that is under way and hides its hint. The callers pass two flags; this
     * stand-in ends the refresh the same way whatever they are.
     */
    public void onRefreshComplete(boolean flag1, boolean flag2) {
        refreshing = false;
        headerHint.setVisibility(GONE);
        footerHint.setVisibility(GONE);
    }

    /** Called by subclasses when a scroll has come to rest on the last row. */
    protected void onScrolledToEnd() {
        if (!refreshing && pulling == 0 && mode.allowsUp()) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromTop) {
        refreshing = true;
        if (fromTop) {
            footerHint.setVisibility(GONE);
            headerHint.setText("正在刷新...");
            headerHint.setVisibility(VISIBLE);
        } else {
            headerHint.setVisibility(GONE);
            footerHint.setText("正在加载...");
            footerHint.setVisibility(VISIBLE);
        }
        if (onRefreshListener2 != null) {
            if (fromTop) {
                onRefreshListener2.onPullDownToRefresh();
            } else {
                onRefreshListener2.onPullUpToRefresh();
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && !refreshing) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && mode.allowsDown() && isReadyForPullDown()) {
                        pulling = 1;
                    } else if (dy < -touchSlop && mode.allowsUp() && isReadyForPullUp()) {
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
                if (pulling == 0 && !refreshing) {
                    onInterceptTouchEvent(ev);
                }
                if (pulling != 0) {
                    boolean far = Math.abs(ev.getY() - downY) >= pullDistance;
                    TextView hint = pulling > 0 ? headerHint : footerHint;
                    hint.setText(far ? "松开刷新" : (pulling > 0 ? "下拉刷新" : "上拉加载更多"));
                    hint.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != 0) {
                    boolean fromTop = pulling > 0;
                    boolean far = Math.abs(ev.getY() - downY) >= pullDistance;
                    pulling = 0;
                    if (far) {
                        startRefresh(fromTop);
                    } else {
                        (fromTop ? headerHint : footerHint).setVisibility(GONE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0 && !refreshing) {
                    headerHint.setVisibility(GONE);
                    footerHint.setVisibility(GONE);
                }
                pulling = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
