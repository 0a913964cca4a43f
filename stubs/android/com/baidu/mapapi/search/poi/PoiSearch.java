/*
 * Stand-in for the Baidu search SDK's place search (not served by Maven Central). There is no map
 * data here: a search is answered, on the main thread as the real service answers, with "not
 * found" and no places.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class PoiSearch {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was sent. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        Log.i("PoiSearch", "no place data for \"" + option.keyword + "\" in " + option.city);
        final PoiResult result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                Collections.<PoiInfo>emptyList(), Collections.<CityInfo>emptyList());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** No answer is delivered after this. */
    public void destroy() {
        destroyed = true;
        mainThread.removeCallbacksAndMessages(null);
    }
}
