/*
 * Keeps the picture's placement in one matrix, mScaleMatrix. fitToBorder sets it to the covering
 * scale, pinches scale it within limits and drags translate it. After each change checkBorder
 * shifts it so the picture still fills the border, and only then is it applied with
 * setImageMatrix. The border rectangle comes from the view size, the horizontal padding and the
 * width-to-height rate, worked out as ClipImageBorderView draws it, and clip() cuts exactly that
 * rectangle from the rendered view.
 */
package com.torbeto.dianniu.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的待裁剪图片。图片始终盖满裁剪框（与ClipImageBorderView的框一致），clip()返回框内的图像
 */
@SuppressLint("AppCompatCustomView")
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Largest zoom, as a multiple of the covering scale.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private final Matrix mScaleMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private ScaleGestureDetector mScaleGestureDetector;
    private int mHorizontalPadding;
    private float mWidthHeightRate = 1;
    /**
     * Cleared whenever the picture, padding, rate or size changes; fitToBorder then recomputes and
     * drops any zoom or drag.
     */
    private boolean mInitialized;
    private float mInitScale = 1f;
    private float mLastX, mLastY;
    /**
     * Finger count of the previous event; 0 means no gesture is running.
     */
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        mInitialized = false;
        requestLayout();
    }

    /**
     * The crop border's width divided by its height.
     */
    public void setWidhtHeghtRate(float rate) {
        mWidthHeightRate = rate;
        mInitialized = false;
        requestLayout();
    }

    /**
     * setImageBitmap ends here too. A new picture is fitted again.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mInitialized = false;
        fitToBorder();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mInitialized = false;
        }
        fitToBorder();
    }

    private int getClipWidth() {
        return getWidth() - 2 * mHorizontalPadding;
    }

    private int getClipHeight() {
        return (int) (getClipWidth() / mWidthHeightRate);
    }

    private int getVerticalPadding() {
        return (getHeight() - getClipHeight()) / 2;
    }

    /**
     * Scales the picture so it just covers the crop border and centres it.
     */
    private void fitToBorder() {
        Drawable d = getDrawable();
        // A width of 0 means the view is not laid out yet; the later onLayout call does the
        // fitting.
        if (mInitialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the picture cover both sides: a 680 x 680 border and a 1000 x 500
        // picture give max(0.68, 1.36) = 1.36, so the height fits and the sides stick out.
        mInitScale = Math.max(getClipWidth() * 1.0f / dw, getClipHeight() * 1.0f / dh);
        mScaleMatrix.reset();
        // Centres the picture first, then scales about the view centre, so it stays centred.
        mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mScaleMatrix);
        mInitialized = true;
    }

    private float getScale() {
        mScaleMatrix.getValues(mMatrixValues);
        // The scale is uniform, so the x entry stands for both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mScaleMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Kept between the fitting scale and four times it.
        if (scale * factor < mInitScale) {
            // For example, at scale 1.36 a pinch factor of 0.5 would give 0.68, so the factor
            // becomes 1 and the scale stays at the fit.
            factor = mInitScale / scale;
        } else if (scale * factor > mInitScale * MAX_SCALE_TIMES) {
            factor = mInitScale * MAX_SCALE_TIMES / scale;
        }
        mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling about the fingers can open a gap at an edge, so it is closed before the matrix
        // is shown.
        checkBorder();
        setImageMatrix(mScaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so a pinch also moves the picture by the
        // shift of the fingers' centre.
        mScaleGestureDetector.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        // Drags follow the centre of all fingers; a change in finger count starts afresh.
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Without this reset the centre jumps when a finger lands or lifts, and the picture would
        // leap by that distance.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                checkBorder();
                setImageMatrix(mScaleMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the count makes the next touch start from its own position.
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Moves the picture back so no gap shows inside the crop border.
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        float left = mHorizontalPadding;
        float right = getWidth() - mHorizontalPadding;
        float top = getVerticalPadding();
        float bottom = top + getClipHeight();
        float dx = 0, dy = 0;
        // Since the scale never drops below the covering one, at most one side per axis can show a
        // gap, and the picture is pushed just far enough to meet that edge.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * The picture inside the crop border, at the size the border has on screen.
     */
    public Bitmap clip() {
        // Renders the whole view as shown, so the result is what the user sees rather than the
        // source pixels; with padding 20 and vertical padding 260 the crop starts at (20, 260).
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, getVerticalPadding(),
                getClipWidth(), getClipHeight());
    }
}
