package com.torbeto.dianniu.listener;

public interface INoticeFansList {
    boolean addNoticeFansListListener(INoticeFansListListener listener);

    boolean removeNoticeFansListListener(INoticeFansListListener listener);

    /**
     * Takes page and rows but no account id.
     */
    void noticeFansList(int page, int rows);
}
