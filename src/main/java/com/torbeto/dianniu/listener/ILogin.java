/*
 * Registers login listeners and starts a login from an Android Context plus eight String
 * arguments, in order mobile, pwd, deviceId, longitude, latitude, appVersion, smsCode and
 * pushClientId.
 */
package com.torbeto.dianniu.listener;

import android.content.Context;

public interface ILogin {

    boolean addLoginListener(ILoginListener listener);

    boolean removeLoginListener(ILoginListener listener);

    void Login(Context context, String mobile, String pwd, String deviceId, String longitude, String latitude, String appVersion, String smsCode, String pushClientId);
}
