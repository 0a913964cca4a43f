package com.torbeto.dianniu.listener;

public interface IFriendDel {
    boolean addFriendDelListener(IFriendDelListener listener);

    boolean removeFriendDelListener(IFriendDelListener listener);

    /**
     * Takes the acting user id and the friend's id, both as ints.
     */
    void friendDel(int userId, int friend);
}
