/*
 * Stand-in for the Baidu map SDK's overlay (not served by Maven Central): something placed on the
 * map (here only markers).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
