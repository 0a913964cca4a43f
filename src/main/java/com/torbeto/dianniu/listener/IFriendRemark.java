package com.torbeto.dianniu.listener;

public interface IFriendRemark {
    boolean addFriendRemarkListener(IFriendRemarkListener listener);

    boolean removeFriendRemarkListener(IFriendRemarkListener listener);

    /**
     * Sends both account ids plus the alias text in a single call.
     */
    void friendRemark(int user, int user_follow, String alias);
}
