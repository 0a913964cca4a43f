/*
 * Outcome of trialOrderLucky: success has no data, and failure has an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface ITrialOrderLuckyListener {

    void onTrialOrderLuckySuccess();

    void onTrialOrderLuckyFailure(int result, String message);

}
