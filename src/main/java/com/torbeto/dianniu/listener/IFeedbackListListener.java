/*
 * Receives feedback entries as a list of FeedbackData, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.FeedbackData;

import java.util.List;

public interface IFeedbackListListener {
    void onFeedbackListSuccess(List<FeedbackData> feedbacks);

    void onFeedbackListFailure(int errorCode, String description);
}
