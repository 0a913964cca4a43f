/*
 * Stand-in for the Baidu map SDK's polyline overlay (not served by Maven Central). The app only
 * names the type (a click callback of the POI overlay); this stand-in draws no lines.
 */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    private Polyline() {
    }
}
