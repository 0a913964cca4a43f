/*
 * Stand-in for the Baidu search SDK's city suggestion (not served by Maven Central): a city where
 * an ambiguous keyword matched.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
