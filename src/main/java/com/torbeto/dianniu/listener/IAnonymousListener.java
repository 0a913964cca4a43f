/*
 * Outcome callbacks: onSuccess carries nothing, and onFailure carries a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAnonymousListener {
    void onSuccess();

    void onFailure(int errorCode, String description);
}
