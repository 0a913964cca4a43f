/*
 * Stand-in for the PowerfulRecyclerView library's refresh callback (not served by Maven Central):
 * told when the person pulls the list down at the top.
 */
package com.powerfulrecyclerview.listener;

public interface OnRefreshListener {
    void onRefresh();
}
