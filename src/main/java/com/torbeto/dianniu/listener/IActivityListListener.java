/*
 * Receives activity list results as ActivityListData items, or an error code and description on
 * failure.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ActivityListData;

import java.util.List;

public interface IActivityListListener {
    void onActivitySuccess(List<ActivityListData> activitys);

    void onActivityFailure(int errorCode, String description);
}
