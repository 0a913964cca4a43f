/*
 * Clips its drawing to the largest circle centred in the view, rebuilding the path on each draw so
 * that the circle follows size changes.
 */
package com.torbeto.dianniu.zuni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：只显示内切圆内的图像
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hardware canvases clip to paths only from API 18 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the size: a 100x60 view gets radius 30 around (50, 30), and the
        // corners stay empty.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore limit the clip to what super.onDraw draws.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
