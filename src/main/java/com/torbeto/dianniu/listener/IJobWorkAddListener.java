/*
 * Callback pair: success returns the WorkExperienceData record, and failure reports an int code
 * and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.WorkExperienceData;

public interface IJobWorkAddListener {
    void onJobWorkAddSuccess(WorkExperienceData res);

    void onJobWorkAddFailure(int errorCode, String errorMsg);
}
