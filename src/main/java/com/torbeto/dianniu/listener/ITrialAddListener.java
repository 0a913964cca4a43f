/*
 * Trial-add outcome: success carries nothing, and failure carries an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface ITrialAddListener {

    void onTrialAddSuccess();

    void onTrialAddFailure(int result, String message);

}
