/*
 * Treats a click as too fast when it comes less than 800 ms after the last accepted click;
 * rejected clicks leave the shared static timestamp unchanged.
 */
package com.torbeto.dianniu.video;

public class DoubleUtils {
    private static long lastClickTime;
    private final static long TIME = 800;

    //判断是否快速点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
