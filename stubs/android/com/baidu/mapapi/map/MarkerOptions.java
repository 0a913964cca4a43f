/*
 * Stand-in for the Baidu map SDK's marker options (not served by Maven Central): where a marker
 * goes, its image and extra data, and how it is shown (kept, though this stand-in has no map
 * drawing to use them).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    /** How a marker appears. */
    public enum MarkerAnimateType {
        drop, jump
    }

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private int period;
    private int zIndex;
    private boolean draggable;
    private MarkerAnimateType animateType;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    @Override
    Overlay create() {
        return new Marker(position, icon, extraInfo);
    }
}
