/*
 * Callback pair: success delivers a List of JobListData, and failure reports an int error code and
 * message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.JobListData;

import java.util.List;

public interface IJobListListener {
    void onJobListSuccess(List<JobListData> res);

    void onJobListFailure(int errorCode, String errorMsg);
}
