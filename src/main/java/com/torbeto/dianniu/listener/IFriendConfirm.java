package com.torbeto.dianniu.listener;

public interface IFriendConfirm {
    boolean addFriendConfirmListener(IFriendConfirmListener listener);

    boolean removeFriendConfirmListener(IFriendConfirmListener listener);

    /**
     * Sends the responding account id, the friend id and the status value.
     */
    void confirm(int accountId, int friendId, int status);
}
