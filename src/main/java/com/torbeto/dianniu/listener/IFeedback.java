package com.torbeto.dianniu.listener;

public interface IFeedback {
    boolean addFeedbackListener(IFeedbackListener listener);

    boolean removeFeedbackListener(IFeedbackListener listener);

    /**
     * No user id is sent; role and contact fields travel with the content.
     */
    void feedback(int role, String content, String phone, String email, String name);
}
