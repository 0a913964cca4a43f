package com.torbeto.dianniu.listener;

public interface IFansList {
    boolean addFansListListener(IFansListListener listener);

    boolean removeFansListListener(IFansListListener listener);

    /**
     * Same parameter shape as followList and friendList: accountId, page, rows.
     */
    void fansList(int accountId, int page, int rows);
}
