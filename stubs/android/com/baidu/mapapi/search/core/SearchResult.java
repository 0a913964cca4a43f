/*
 * Stand-in for the Baidu search SDK's result base (not served by Maven Central): how the search
 * went.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /** How a search went. */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
