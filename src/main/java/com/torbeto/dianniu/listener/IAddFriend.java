package com.torbeto.dianniu.listener;

public interface IAddFriend {
    boolean addFriendListener(IAddFriendListener listener);

    boolean removeAddFriendListener(IAddFriendListener listener);

    /**
     * Takes two user ids; the outcome goes to IAddFriendListener callbacks.
     */
    void addFriend(int userId, int friend);
}
