/*
 * Friend request outcome: an empty success, or an error code with description.
 */
package com.torbeto.dianniu.listener;

public interface IAddFriendListener {
    void onAddFriendSuccess();

    void onAddFriendFailure(int errorCode, String description);
}
