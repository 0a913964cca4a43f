/*
 * Success delivers one TrialDesc object, and failure delivers an int result code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.TrialDesc;

public interface ITrialDescListener {

    void onTrialDescSuccess(TrialDesc data);

    void onTrialDescFailure(int result, String message);

}
