/*
 * Stand-in for the Alibaba IM SDK's message (not served by Maven Central): here only the location
 * message the map screen builds (a point and its address).
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {

    private final double latitude;
    private final double longitude;
    private final String address;

    YWMessage(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
