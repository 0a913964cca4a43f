/*
 * Stand-in for the Baidu search SDK's address-to-point result (not served by Maven Central). The
 * app only receives the type in its listener; this stand-in never searches addresses.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
