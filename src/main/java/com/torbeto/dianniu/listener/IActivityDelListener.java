/*
 * Activity deletion outcome: success carries no data; failure carries a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IActivityDelListener {
    void onActivityDelSuccess();

    void onActivityDelFailure(int errorCode, String description);
}
