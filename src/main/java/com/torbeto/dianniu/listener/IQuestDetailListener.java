/*
 * Question-detail callbacks: success delivers one QaResponse, the same type IQaListener receives
 * in its list.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QaResponse;

public interface IQuestDetailListener {

    void onQuestDetailSuccess(QaResponse data);

    void onQuestDetailFailure(int result, String message);
}
