/*
 * Advert removal outcome: no payload on success; a code and description otherwise.
 */
package com.torbeto.dianniu.listener;

public interface IAdvertDelListener {
    void onAdvertDelSuccess();

    void onAdvertDelFailure(int errorCode, String description);
}
