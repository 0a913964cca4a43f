/*
 * Stand-in for the Baidu map SDK's "my location" layer settings (not served by Maven Central).
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    /** How the map treats the person's location. */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
