package com.torbeto.dianniu.listener;

public interface IFollowList {
    boolean addFollowListListener(IFollowListListener listener);

    boolean removeFollowListListener(IFollowListListener listener);

    /**
     * Parameters match fansList and friendList: accountId, page and rows, in that order.
     */
    void followList(int accountId, int page, int rows);
}
