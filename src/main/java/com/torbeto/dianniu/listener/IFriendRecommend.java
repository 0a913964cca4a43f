package com.torbeto.dianniu.listener;

public interface IFriendRecommend {
    boolean addFriendRecomListener(IFriendRecommendListener listener);

    boolean removeFriendRecomListener(IFriendRecommendListener listener);

    /**
     * Paged like the sibling lists: accountId, then page and rows.
     */
    void friendRecommendList(int accountId, int page, int rows);
}
