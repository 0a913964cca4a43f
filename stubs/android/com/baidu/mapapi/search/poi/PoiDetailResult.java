/*
 * Stand-in for the Baidu search SDK's place-detail result (not served by Maven Central). The app only receives the
 * type in its listener; this stand-in never runs such searches.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private PoiDetailResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
