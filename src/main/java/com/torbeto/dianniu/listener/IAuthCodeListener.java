/*
 * Auth code outcome: success passes an untyped Object response; failure passes a code and
 * description.
 */
package com.torbeto.dianniu.listener;

public interface IAuthCodeListener {
    void onAuthCodeSuccess(Object response);

    void onAuthCodeFailure(int errorCode, String description);
}
