/*
 * Stand-in for the Baidu location SDK's request settings (not served by Maven Central). This
 * stand-in measures nothing, so GPS, priority and coordinate type are only kept; the scan span
 * (repeat every that many milliseconds, once when below 1000) and the address wish are used.
 */
package com.baidu.location;

public class LocationClientOption {

    public static final int GpsFirst = 1;

    boolean openGps;
    String coorType;
    boolean isNeedAddress;
    int scanSpan;
    int priority;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
