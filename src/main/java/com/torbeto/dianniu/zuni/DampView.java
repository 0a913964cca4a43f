/*
 * Stretches a supplied header picture when the user keeps pulling down with the scroll view
 * already at the top, then animates it back to its resting height on release. The two touch
 * methods share the last finger position, the pull's start point, the resting height and the
 * pulling flag. setImageView must be called before this has any effect; until then every touch
 * goes straight to ScrollView.
 */
package com.torbeto.dianniu.zuni;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉拉伸的ScrollView：已滚到顶部时继续下拉，图片随手指变高，松手后弹回原高度
 */
public class DampView extends ScrollView {

    /** The picture grows by this share of the finger's travel. */
    private static final float DAMP = 0.5f;
    /** At most this many times its own height. */
    private static final float MAX_STRETCH = 1.8f;

    private ImageView mImageView;
    private int mImageHeight;
    private float mLastY;
    private float mStartY;
    private boolean mPulling;
    private ValueAnimator mRestoreAnimator;

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child may consume the down event so that onTouchEvent never sees it. Recording the
        // position here still gives the first move a baseline.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mImageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && getScrollY() == 0 && ev.getY() > mLastY) {
                    if (mRestoreAnimator != null) {
                        mRestoreAnimator.cancel();
                    }
                    // Captured once, on the first pull, and kept as the resting height for every
                    // later pull.
                    if (mImageHeight == 0) {
                        mImageHeight = mImageView.getHeight();
                    }
                    mPulling = true;
                    // The start point is moved back by the height still stretched, so a pull that
                    // catches an unfinished bounce carries on from the current height. Example:
                    // resting 200, current 240 and mLastY 500 give mStartY = 500 - 40/0.5 = 420. A
                    // move to 510 then gives stretch 45 and height 245. Growth stops at 200*1.8 =
                    // 360.
                    mStartY = mLastY - (mImageView.getHeight() - mImageHeight) / DAMP;
                }
                mLastY = ev.getY();
                if (mPulling) {
                    float stretch = (ev.getY() - mStartY) * DAMP;
                    if (stretch > 0) {
                        setImageHeight((int) Math.min(mImageHeight + stretch, mImageHeight * MAX_STRETCH));
                        // Consuming the move keeps the scroll view from scrolling while the
                        // picture stretches.
                        return true;
                    }
                    // Pushed back up past the start: normal scrolling again.
                    setImageHeight(mImageHeight);
                    mPulling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    restore();
                    // Consumed, so ScrollView does not also handle the release that ends a pull.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    private void restore() {
        // Animates from the current layout height. The field keeps the animator so that a new pull
        // can cancel it partway.
        mRestoreAnimator = ValueAnimator.ofInt(mImageView.getLayoutParams().height, mImageHeight);
        mRestoreAnimator.setDuration(300);
        mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        mRestoreAnimator.start();
    }
}
