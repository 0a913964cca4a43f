/*
 * Advert click outcome: success has no payload; failure has a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAdClickListener {
    void onAdClickSuccess();

    void onAdClickFailure(int errorCode, String description);
}
