package com.torbeto.dianniu.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供一个能够显示和管理多个Overlay的基类: a subclass names its overlays in
 * getOverlayOptions; addToMap puts them on the map, and zoomToSpan moves the map so that all of
 * its markers are in view. It also takes the map's marker and polyline clicks.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /** closest zoom, used when all markers stand on one spot */
    private static final float MAX_ZOOM = 18f;
    /** farthest zoom, the whole country */
    private static final float MIN_ZOOM = 4f;

    protected BaiduMap mBaiduMap;
    /** the overlays on the map, in the order getOverlayOptions gave them */
    protected List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 覆写此方法设置要管理的Overlay列表; null for none.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将所有Overlay 添加到地图上
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内: centres the map between the outermost markers, at
     * the zoom whose span covers them (each zoom step halves the span; a span of 360 degrees is
     * the world at zoom 1).
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        boolean any = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng position = ((Marker) overlay).getPosition();
                north = Math.max(north, position.latitude);
                south = Math.min(south, position.latitude);
                east = Math.max(east, position.longitude);
                west = Math.min(west, position.longitude);
                any = true;
            }
        }
        if (!any) {
            return;
        }
        double span = Math.max(north - south, east - west);
        float zoom = MAX_ZOOM;
        if (span > 0) {
            // e.g. markers 0.1 degrees apart: 1 + log2(360 / 0.1) = 12.8, one step out is 11.8
            zoom = (float) (1 + Math.log(360 / span) / Math.log(2)) - 1;
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
        MapStatus status = new MapStatus.Builder()
                .target(new LatLng((north + south) / 2, (east + west) / 2))
                .zoom(zoom)
                .build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }
}
