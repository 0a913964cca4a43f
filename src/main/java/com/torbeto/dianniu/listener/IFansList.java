package com.torbeto.dianniu.listener;

public interface IFansList {
    boolean addFansListListener(IFansListListener listener);

    boolean removeFansListListener(IFansListListener listener);

    /**
     * Same parameter shape as followList and friendList: userId, status, type.
     */
    void fansList(int userId, int status, int type);
}
