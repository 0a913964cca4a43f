/*
 * Stand-in for the Alibaba IM SDK's message factory (not served by Maven Central).
 */
package com.alibaba.mobileim.conversation;

public final class YWMessageChannel {

    private YWMessageChannel() {
    }

    /** A message that shares a place: its latitude, longitude and address. */
    public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
        return new YWMessage(latitude, longitude, address);
    }
}
