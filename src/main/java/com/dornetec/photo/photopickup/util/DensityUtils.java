package com.dornetec.photo.photopickup.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the display metrics of the given context.
 */
public class DensityUtils {

    /**
     * 获取屏幕的宽度(px)
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕的高度(px)
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
