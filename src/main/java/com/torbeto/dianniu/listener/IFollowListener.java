/*
 * Follow success reports a user id and a following value; failure gives a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IFollowListener {
    void onFollowSuccess(int userId, int following);

    void onFollowFailure(int errorCode, String description);
}
