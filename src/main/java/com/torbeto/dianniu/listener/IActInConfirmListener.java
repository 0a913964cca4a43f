package com.torbeto.dianniu.listener;

public interface IActInConfirmListener {
    /**
     * Arguments mirror inconfirm's, so one receiver can match replies to requests.
     */
    void onActInConfirmSuccess(int userId, int activityId, int result);

    void onActInConfirmFailure(int errorCode, String description);
}
