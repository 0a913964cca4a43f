/*
 * Stand-in for the Baidu location SDK's callback (not served by Maven Central): told of each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
