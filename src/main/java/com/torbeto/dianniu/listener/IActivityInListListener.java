/*
 * Receives a page as a list of ActivityInListData on success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ActivityInListData;

import java.util.List;

public interface IActivityInListListener {
    void onActivityInListSuccess(List<ActivityInListData> activitys);

    void onActivityInListFailure(int errorCode, String description);
}
