package com.torbeto.dianniu.listener;

public interface IFriendRecommend {
    boolean addFriendRecomListener(IFriendRecommendListener listener);

    boolean removeFriendRecomListener(IFriendRecommendListener listener);

    /**
     * The third parameter is role here, where the sibling lists use type.
     */
    void friendRecommendList(int userId, int status, int role);
}
