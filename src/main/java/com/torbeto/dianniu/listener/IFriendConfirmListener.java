/*
 * Friend confirm outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IFriendConfirmListener {
    void onFriendConfirmSuccess();

    void onFriendConfirmFailure(int errorCode, String description);
}
