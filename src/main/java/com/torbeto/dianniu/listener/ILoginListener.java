/*
 * Callback pair: success hands over a LoginResponse, and failure reports an int code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.LoginResponse;

public interface ILoginListener {
    void onLoginSuccess(LoginResponse res);
    void onLoginFailure(int errorCode, String errorMsg);
}
