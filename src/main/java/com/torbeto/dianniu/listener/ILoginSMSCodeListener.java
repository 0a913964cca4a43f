/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface ILoginSMSCodeListener {
    void onLoginSmsSuccess();

    void onLoginSmsFailure(int errorCode, String errorMsg);
}
