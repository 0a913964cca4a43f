package com.torbeto.dianniu.listener;

public interface INoticeFansList {
    boolean addNoticeFansListListener(INoticeFansListListener list);

    boolean removeNoticeFansListListener(INoticeFansListListener list);

    /**
     * Takes page and rows but no account id.
     */
    void noticeFansList(int page, int rows);
}
