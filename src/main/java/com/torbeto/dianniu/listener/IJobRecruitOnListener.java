/*
 * Callback pair: success hands over a JobRecruitOnData result, and failure reports an int code and
 * message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.JobRecruitOnData;

public interface IJobRecruitOnListener {
    void onJobRecruitOnSuccess(JobRecruitOnData res);

    void onJobRecruitOnFailure(int errorCode, String errorMsg);
}
