package com.torbeto.dianniu.listener;

public interface IAddFriend {
    boolean addFriendListener(IAddFriendListener listener);

    boolean removeAddFriendListener(IAddFriendListener listener);

    /**
     * Takes two account ids; the outcome goes to IAddFriendListener callbacks.
     */
    void addFriend(int accountId, int friendId);
}
