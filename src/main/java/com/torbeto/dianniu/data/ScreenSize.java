/*
 * Holds a width and height, each filled through its own setter; both are 0 until set.
 */
package com.torbeto.dianniu.data;

/**
 * Screen size in pixels (Utils.getMetrics).
 */
public class ScreenSize {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
