/*
 * Adds and removes ILoginSMSCodeListener callbacks, and asks for an SMS code for one mobile
 * String.
 */
package com.torbeto.dianniu.listener;

public interface ILoginSMSCode {
    boolean addLoginSmsCodeListener(ILoginSMSCodeListener listener);

    boolean removeLoginSmsCodeListener(ILoginSMSCodeListener listener);

    void getLoginSmsCode(String mobile);

}
