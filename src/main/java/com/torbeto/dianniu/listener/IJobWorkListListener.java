/*
 * Callback pair: success delivers a List of WorkExperienceData entries for the requested user, and
 * failure reports an int code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.WorkExperienceData;

import java.util.List;

public interface IJobWorkListListener {
    void onJobWorkListSuccess(List<WorkExperienceData> res);
    void onJobWorkListFailure(int errorCode, String errorMsg);
}
