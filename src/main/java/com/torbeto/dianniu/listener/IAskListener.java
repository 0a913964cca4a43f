/*
 * Ask outcome: success hands back a QaResponse; failure gives a code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QaResponse;

public interface IAskListener {
    void onAskSuccess(QaResponse response);

    void onAskFailure(int errorCode, String description);
}
