package com.torbeto.dianniu.listener;

public interface IFriendRemark {
    boolean addFriendRemarkListener(IFriendRemarkListener listener);

    boolean removeFriendRemarkListener(IFriendRemarkListener listener);

    /**
     * Sends both account ids plus the remark text in a single call.
     */
    void friendRemark(int accountId, int friendId, String remark);
}
