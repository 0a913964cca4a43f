/*
 * Draws the crop frame over the picture: four filled rectangles cover everything outside the
 * border, then a one-dp stroke outlines it. ClipZoomImageView computes the same rectangle from the
 * same padding and rate, so both views must be given equal values.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框：框外区域半透明遮罩，框线为白色。框左右留出水平边距，高度按宽高比计算，垂直居中
 */

public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private float mWidthHeightRate = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        // Converted once so the line stays one dp thick at any screen density.
        mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    /**
     * The border's width divided by its height, e.g. 1 for a square.
     */
    public void setWidhtHeghtRate(float rate) {
        mWidthHeightRate = rate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // For example, a 720 x 1200 view with padding 20 and rate 1 gives a 680 x 680 border
        // starting 260 px from the top.
        int clipWidth = width - 2 * mHorizontalPadding;
        int clipHeight = (int) (clipWidth / mWidthHeightRate);
        int verticalPadding = (height - clipHeight) / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#AA000000"));
        // The top and bottom bands span the full width while the side bands fill only the border's
        // height, so the mask pieces do not overlap.
        canvas.drawRect(0, 0, width, verticalPadding, mPaint);
        canvas.drawRect(0, verticalPadding + clipHeight, width, height, mPaint);
        canvas.drawRect(0, verticalPadding, mHorizontalPadding, verticalPadding + clipHeight, mPaint);
        canvas.drawRect(width - mHorizontalPadding, verticalPadding, width, verticalPadding + clipHeight, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mHorizontalPadding, verticalPadding, width - mHorizontalPadding,
                verticalPadding + clipHeight, mPaint);
    }
}
