/*
 * Collect action outcome: success with no data, or a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAddorDelCollectListener {
    void onAddorDelCollectSuccess();

    void onAddorDelCollectFailure(int errorCode, String description);
}
