package com.torbeto.dianniu.listener;

public interface INoticeFansList {
    boolean addNoticeFansListListener(INoticeFansListListener list);

    boolean removeNoticeFansListListener(INoticeFansListListener list);

    /**
     * Takes page but no pageSize, unlike the other notice list requests.
     */
    void noticeFansList(int userId, int page);
}
