/*
 * Advert add outcome: plain success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAdvertAddListener {
    void onAdvertAddSuccess();

    void onAdvertAddFailure(int errorCode, String description);
}
