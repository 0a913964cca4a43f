package com.torbeto.dianniu.listener;

public interface IFeedback {
    boolean addFeedbackListener(IFeedbackListener listener);

    boolean removeFeedbackListener(IFeedbackListener listener);

    /**
     * The account id, contact way, app version and device type travel with the content.
     */
    void feedback(int accountId, String content, String contactWay, String version, String deviceType);
}
