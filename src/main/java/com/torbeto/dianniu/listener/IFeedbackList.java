/*
 * Requests one page of feedback by page and pageSize, with no account id, plus
 * IFeedbackListListener registration.
 */
package com.torbeto.dianniu.listener;

public interface IFeedbackList {
    boolean addFeedbackListListener(IFeedbackListListener listener);

    boolean removeFeedbackListListener(IFeedbackListListener listener);

    void feedbackList(int page, int pageSize);
}
