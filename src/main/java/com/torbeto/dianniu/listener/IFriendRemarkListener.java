/*
 * Remark update outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IFriendRemarkListener {
    void onFriendRemarkSuccess();

    void onFriendRemarkFailure(int errorCode, String description);
}
