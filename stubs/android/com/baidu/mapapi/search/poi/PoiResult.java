/*
 * Stand-in for the Baidu search SDK's place search result (not served by Maven Central): the
 * places found, or the cities to choose from when the keyword matched in several.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi;
    private final List<CityInfo> suggestCityList;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
        super(error);
        this.allPoi = allPoi;
        this.suggestCityList = suggestCityList;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
