/*
 * Requests an auth code for a phone number using an Android Context, with IAuthCodeListener
 * registration.
 */
package com.torbeto.dianniu.listener;

import android.content.Context;

public interface IAuthCode {
    boolean addAuthListener(IAuthCodeListener listener);

    boolean removeAuthListener(IAuthCodeListener listener);

    void getAuthCode(Context context, String phone);

}
