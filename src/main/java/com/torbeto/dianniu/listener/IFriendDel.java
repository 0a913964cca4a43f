package com.torbeto.dianniu.listener;

public interface IFriendDel {
    boolean addFriendDelListener(IFriendDelListener listener);

    boolean removeFriendDelListener(IFriendDelListener listener);

    /**
     * Takes the acting account id and the friend's id, both as ints.
     */
    void friendDel(int accountId, int friendId);
}
