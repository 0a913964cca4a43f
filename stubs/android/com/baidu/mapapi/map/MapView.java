/*
 * Stand-in for the Baidu map SDK's map view (not served by Maven Central): a plain view without
 * map tiles that owns a BaiduMap. While resumed, a long press on it goes to the map's long-press
 * listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private boolean resumed = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    @Override
    public boolean performLongClick() {
        if (resumed && map.longPress()) {
            return true;
        }
        return super.performLongClick();
    }
}
