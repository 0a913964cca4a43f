/*
 * Callback pair: success delivers a List of JoinJobUserData for the requested page, and failure
 * reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.JoinJobUserData;

import java.util.List;

public interface IJobRecruitDetailListListener {
    void onJobRecruitDetailListSuccess(List<JoinJobUserData> list);

    void onJobRecruitDetailListFailure(int errorCode, String errorMsg);
}
