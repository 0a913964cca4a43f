/*
 * Feedback submit outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IFeedbackListener {
    void onFeedbackSuccess();

    void onFeedbackFailure(int errorCode, String description);
}
