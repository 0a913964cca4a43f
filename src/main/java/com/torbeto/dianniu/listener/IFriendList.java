/*
 * Requests one page of friends for an account by page and rows, with IFriendListListener
 * registration.
 */
package com.torbeto.dianniu.listener;

public interface IFriendList {
    boolean addFriendListener(IFriendListListener listener);

    boolean removeFriendListener(IFriendListListener listener);

    void friendList(int accountId, int page, int rows);
}
