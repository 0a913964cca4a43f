/*
 * Friend removal outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IFriendDelListener {
    void onFriendDelSuccess();

    void onFriendDelFailure(int errorCode, String description);
}
