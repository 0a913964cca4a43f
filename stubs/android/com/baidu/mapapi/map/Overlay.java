/*
 * Stand-in for the Baidu map SDK's overlay (not served by Maven Central): something placed on the
 * map (here only markers).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
