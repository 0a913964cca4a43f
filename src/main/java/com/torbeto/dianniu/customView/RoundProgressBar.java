/*
 * Draws a circular progress indicator: a grey ring, a coloured arc covering mProgress out of 100,
 * and the percentage text in the middle. setProgress clamps the value and asks for a redraw.
 * onDraw works out the geometry again from the current size on every pass and reuses one Paint,
 * setting its style and colour before each part.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度画出彩色圆弧，中间显示百分比
 */

public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * 4 dp, converted to pixels once in the constructor.
     */
    private final float mRingWidth;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    /**
     * Progress in percent, kept within 0..100. May be called from any thread.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is inset by half the stroke so the ring stays inside the smaller side; e.g.
        // 200 × 160 px with an 8 px ring gives 80 - 4 = 76.
        float radius = Math.min(centerX, centerY) - mRingWidth / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // The arc starts at the top and runs clockwise.
        mPaint.setColor(Color.parseColor("#057DFF"));
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // E.g. progress 45 sweeps 360 × 45 / 100 = 162 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifting by -(ascent + descent) / 2 puts the middle of the glyphs on centerY.
        canvas.drawText(mProgress + "%", centerX, centerY - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
