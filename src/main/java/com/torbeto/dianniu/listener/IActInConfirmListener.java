/*
 * Success echoes the account id, activity id and status; failure gives a code and text.
 */
package com.torbeto.dianniu.listener;

public interface IActInConfirmListener {
    void onActInConfirmSuccess(int accountId, int activityId, int status);

    void onActInConfirmFailure(int errorCode, String description);
}
