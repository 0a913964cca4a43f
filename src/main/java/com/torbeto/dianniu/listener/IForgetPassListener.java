/*
 * Outcome callbacks: onSuccess carries nothing, and onFailure carries a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IForgetPassListener {
    void onSuccess();

    void onFailure(int errorCode, String description);
}
