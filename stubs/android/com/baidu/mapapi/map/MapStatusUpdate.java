/*
 * Stand-in for the Baidu map SDK's map state change (not served by Maven Central): the state the
 * map moves to.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
