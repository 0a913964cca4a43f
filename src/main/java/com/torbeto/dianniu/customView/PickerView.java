/*
 * Draws a list of strings as rows stacked around the view's centre, each row smaller and fainter
 * the farther it is from the middle. A drag changes mMoveLen, and moveBy steps mCurrentSelected
 * each time the offset passes half a row, so the centre row is always the nearest item. On release
 * snapBack animates the offset back to 0 and then reports the centred item. All text sizes come
 * from onSizeChanged, so nothing is drawn before the view has a height.
 */
package com.torbeto.dianniu.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下拖动选择一项，松手后停在最近的一项上并回调onSelect
 */

public class PickerView extends View {

    /**
     * Only called once a drag has ended and the snap animation has finished; setData and
     * setSelected never call it.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    /** Row spacing as a multiple of the smallest text size. */
    private static final float MARGIN_ALPHA = 2.8f;
    /**
     * Alpha runs from 255 on the centre row down to 120 for rows whose scale has fallen to 0.
     */
    private static final float MAX_ALPHA = 255;
    private static final float MIN_ALPHA = 120;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private boolean mLoop;
    private onSelectListener mSelectListener;

    private Paint mPaint;
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mViewHeight;
    private int mViewWidth;
    /** How far the rows are dragged from their resting place, in pixels. */
    private float mMoveLen;
    private float mLastDownY;
    private ValueAnimator mSnapAnimator;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces the items; the first one is selected.
     */
    public void setData(List<String> datas) {
        // The given list itself is kept, not a copy, so later changes to it appear on the next
        // redraw.
        mDataList = datas == null ? new ArrayList<String>() : datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * An index outside the list is ignored, and the listener is not told.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < mDataList.size()) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * With loop on, the first item follows the last one when scrolling on.
     */
    public void setLoop(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Five rows fit: the centre one in the largest size, the others shrinking to half of it.
        mMaxTextSize = mViewHeight / 7.0f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mDataList.size();
        if (count == 0 || mViewHeight == 0) {
            return;
        }
        float spacing = MARGIN_ALPHA * mMinTextSize;
        drawItem(canvas, mCurrentSelected, mMoveLen, true);
        // With height 700 and spacing 140 this is (int) 2.5 + 1 = 3 rows per side, one more than
        // fits, so a row sliding in is already drawn.
        int rows = (int) (mViewHeight / 2 / spacing) + 1;
        for (int i = 1; i <= rows; i++) {
            drawItem(canvas, mCurrentSelected - i, mMoveLen - i * spacing, false);
            drawItem(canvas, mCurrentSelected + i, mMoveLen + i * spacing, false);
        }
    }

    private void drawItem(Canvas canvas, int index, float offset, boolean center) {
        int count = mDataList.size();
        if (mLoop) {
            // Small lists are not repeated on screen.
            if (!center && Math.abs(index - mCurrentSelected) > (count - 1) / 2) {
                return;
            }
            // Wraps negative indices too: -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Rows at half the view height or farther from the centre get scale 0, so the smallest
        // size and alpha 120.
        float scale = parabola(mViewHeight / 2.0f, offset);
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = mViewWidth / 2.0f;
        float y = mViewHeight / 2.0f + offset;
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Moves the midpoint of the font's top and bottom onto y, so the text is centred on its
        // row position.
        float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(mDataList.get(index), x, baseline, mPaint);
    }

    /**
     * 1 at the centre, falling to 0 at distance zero.
     */
    private float parabola(float zero, float x) {
        // E.g. zero 350 and x 175 give 1 - 0.25 = 0.75; x of 350 or more clamps to 0.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is left to the default View handling.
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    mSnapAnimator.cancel();
                }
                // Keeps a scrolling parent from taking over the drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the change since the previous event, which is why mLastDownY
                // is updated every time.
                moveBy(event.getY() - mLastDownY);
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapBack();
                break;
        }
        return true;
    }

    /**
     * Dragging down brings the previous item to the centre, dragging up the next one. Without
     * loop the drag stops half a row past the first or last item.
     */
    private void moveBy(float dy) {
        int count = mDataList.size();
        float spacing = MARGIN_ALPHA * mMinTextSize;
        mMoveLen += dy;
        // E.g. spacing 140 and mMoveLen 80: 80 > 70, so the previous item is selected and mMoveLen
        // becomes -60.
        while (mMoveLen > spacing / 2) {
            if (!mLoop && mCurrentSelected == 0) {
                mMoveLen = spacing / 2;
                break;
            }
            // The modulo only matters in loop mode; without loop the check above stops at item 0
            // first.
            mCurrentSelected = (mCurrentSelected - 1 + count) % count;
            mMoveLen -= spacing;
        }
        while (mMoveLen < -spacing / 2) {
            if (!mLoop && mCurrentSelected == count - 1) {
                mMoveLen = -spacing / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % count;
            mMoveLen += spacing;
        }
    }

    private void snapBack() {
        // Runs from the current offset to 0 in 150 ms; a new touch down cancels it.
        mSnapAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still reaches onAnimationEnd, so this flag keeps a cancelled
            // snap from reporting a selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    mMoveLen = 0;
                    performSelect();
                }
            }
        });
        mSnapAnimator.start();
    }

    private void performSelect() {
        // The bounds check also covers an empty list, where index 0 is not below size 0.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
