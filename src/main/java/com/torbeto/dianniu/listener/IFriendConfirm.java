package com.torbeto.dianniu.listener;

public interface IFriendConfirm {
    boolean addFriendConfirmListener(IFriendConfirmListener listener);

    boolean removeFriendConfirmListener(IFriendConfirmListener listener);

    /**
     * Sends the responding user id, the friend id and the statusfriend value.
     */
    void confirm(int userId, int friendId, int statusfriend);
}
