/*
 * forgetPwd takes the mobile, a code and a new password, and getAuthCode requests a code for a
 * phone; both take a Context and share IForgetPassListener observers.
 */
package com.torbeto.dianniu.listener;

import android.content.Context;

public interface IForgetPass {
    boolean addListener(IForgetPassListener listener);

    boolean removeListener(IForgetPassListener listener);

    void forgetPwd(Context context, String mobile, String code, String password);

    void getAuthCode(Context context, String phone);
}
