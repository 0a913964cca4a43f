/*
 * Stand-in for the camera manager of the zxing capture helpers (not served by Maven Central).
 * There is no camera here: it keeps the preview surface it was opened on and the framing
 * rectangle, the centred square where a code is expected, that AutoScannerView outlines.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

public final class CameraManager {

    private final Context context;
    private SurfaceHolder surface;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) {
        surface = holder;
    }

    public void closeDriver() {
        surface = null;
    }

    /** Between openDriver and closeDriver. */
    public boolean isOpen() {
        return surface != null;
    }

    /** The square, 5/8 of the shorter screen side, centred on the screen. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
