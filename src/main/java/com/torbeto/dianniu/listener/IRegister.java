/*
 * getAuthCode requests a code for a phone number, and register sends the phone, auth code and
 * password; both methods take an Android Context.
 */
package com.torbeto.dianniu.listener;

import android.content.Context;

public interface IRegister {

    void getAuthCode(Context context, String phone);

    void register(Context context, String userPhone, String authCode, String userPwd);

    boolean addListener(IRegisterListener listener);

    boolean removeListener(IRegisterListener listener);
}
