/*
 * Callback pair: success delivers one page as a List of QaResponse, and failure reports an int
 * code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QaResponse;

import java.util.List;

public interface IMyAnswerListListener {
    void onMyAnswerListSuccess(List<QaResponse> list);

    void onMyAnswerListFailure(int errorCode, String errorMsg);
}
