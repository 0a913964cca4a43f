/*
 * Trial-order-add outcome: the success callback is empty, and failure has an int result code and a
 * message.
 */
package com.torbeto.dianniu.listener;

public interface ITrialOrderAddListener {

    void onTrialOrderAddSuccess();

    void onTrialOrderAddFailure(int result, String message);

}
