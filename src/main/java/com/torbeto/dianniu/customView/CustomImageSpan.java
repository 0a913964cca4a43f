/*
 * Draws a bitmap in running text, centred on the vertical middle of the text line. getSize reports
 * the span's width and, when line metrics are asked for, moves ascent and descent around the text
 * centre. draw then places the drawable midway between the line's top and bottom.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图文混排中的图片span，图片与所在行的文字垂直居中
 */

public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    /**
     * Widens the line metrics so a picture taller than the text gets its own room, split evenly
     * above and below the text's centre.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int imageHeight = rect.bottom - rect.top;
            // centerY is measured from the baseline, so it is negative; e.g. ascent -40 and
            // descent 10 give height 50 and centerY -15, and a 60 px image then sets ascent -45
            // and descent 15.
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = centerY - imageHeight / 2;
            fm.top = fm.ascent;
            fm.descent = centerY + imageHeight / 2;
            fm.bottom = fm.descent;
        }
        // The bounds' right edge is returned as the width, which takes the bounds to start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // The drawable's bounds bottom is used as its height; e.g. top 0, bottom 60 and a 40 px
        // image give transY 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
