/*
 * Makes a GridView that measures to the full height of its content, so it can sit inside a
 * scrolling parent. It also lets a listener handle touches that land outside any item. With no
 * listener set, touches behave as in a plain GridView. With a listener set, a touch on blank space
 * still goes through the normal GridView handling first, and the listener's return value then
 * decides whether the event counts as consumed.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CanDoBlankGridView extends GridView {

    OnTouchInvalidPositionListener mTouchInvalidPosListener;
    public CanDoBlankGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanDoBlankGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanDoBlankGridView(Context context) {
        this(context, null);
    }

    /**
     * 设置GridView的高度自适应，为了能嵌入到ScrollView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because the top two
        // bits hold the mode; AT_MOST with this size lets every row be laid out instead of
        // clipping the grid to the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @return return true if the listener has consumed the event, false
         *         otherwise.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener
    ) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (mTouchInvalidPosListener == null) {
            handled = super.onTouchEvent(event);
        } else {

            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            final int index = pointToPosition(
                    (int) event.getX(), (int) event.getY()
            );
            // pointToPosition gives INVALID_POSITION for gaps between cells or the area after the
            // last item; super still sees the event so the grid's own touch state stays
            // consistent, but its return value is dropped in favour of the listener's.
            if (index == INVALID_POSITION) {
                super.onTouchEvent(event);
                // The listener receives the masked action, such as ACTION_DOWN or ACTION_UP, not
                // the MotionEvent itself.
                handled = mTouchInvalidPosListener.onTouchInvalidPosition(
                        event.getActionMasked()
                );
            } else {
                handled = super.onTouchEvent(event);
            }
        }


        return handled;
    }

}
