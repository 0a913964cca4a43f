/*
 * Stand-in for the Baidu map SDK's map controller (not served by Maven Central). There are no map
 * tiles here: it keeps the map's state (centre and zoom), its markers, and the person's location
 * layer, and answers a long press on its MapView with the point the map is centred on (or, before
 * the map has been moved, the person's location).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    /** Told of a long press on the map, with the point pressed. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** Told of a tap on a marker; answers whether it handled it. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told of a tap on a polyline; answers whether it handled it (no polylines are drawn here). */
    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every marker. */
    public void clear() {
        overlays.clear();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** Kept for the marker taps; without map drawing no marker can be tapped here. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** A long press on the map view: reports the centre point. Returns whether it was handled. */
    boolean longPress() {
        LatLng point = null;
        if (status != null && status.target != null) {
            point = status.target;
        } else if (myLocationEnabled && myLocationData != null) {
            point = new LatLng(myLocationData.latitude, myLocationData.longitude);
        }
        if (point == null || onMapLongClickListener == null) {
            return false;
        }
        onMapLongClickListener.onMapLongClick(point);
        return true;
    }
}
