/*
 * Stand-in for the Baidu location SDK's location fix (not served by Maven Central): where the
 * device is, how exact that is, its city, and what kind of fix it is (or why there is none).
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    /** A position taken from what is stored on the device, not measured now. */
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    /** No position could be determined. */
    public static final int TypeCriteriaException = 6;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, float radius, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** How exact the position is, in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null when the request did not ask for the address. */
    public String getCity() {
        return city;
    }
}
