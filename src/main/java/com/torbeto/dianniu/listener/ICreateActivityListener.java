/*
 * Activity creation outcome: an empty success, or an error code with description.
 */
package com.torbeto.dianniu.listener;

public interface ICreateActivityListener {
    void onCreateActivitySuccess();

    void onCreateActivityFailure(int errorCode, String description);
}
