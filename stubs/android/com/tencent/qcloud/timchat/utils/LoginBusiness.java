/*
 * Stand-in for the chat helpers' IM login: logs the account into the IM replacement with the
 * identifier (environment name + account id) and the user sig that account.login handed out.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {

    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
