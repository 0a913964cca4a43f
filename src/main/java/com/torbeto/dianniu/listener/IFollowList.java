package com.torbeto.dianniu.listener;

public interface IFollowList {
    boolean addFollowListListener(IFollowListListener listener);

    boolean removeFollowListListener(IFollowListListener listener);

    /**
     * Parameters match fansList and friendList: userId, status and type, in that order.
     */
    void followList(int userId, int status, int type);
}
