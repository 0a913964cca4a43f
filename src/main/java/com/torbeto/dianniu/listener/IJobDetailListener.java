/*
 * Callback pair: success hands over a JobDetailData result, and failure gives an int code and
 * message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.JobDetailData;

public interface IJobDetailListener {
    void onJobDetailSuccess(JobDetailData res);

    void onJobDetailFailure(int errorCode, String errorMsg);
}
