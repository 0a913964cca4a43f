/*
 * Stand-in for the PowerfulRecyclerView library's load-more callback (not served by Maven
 * Central): told when the list reaches its end.
 */
package com.powerfulrecyclerview.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
