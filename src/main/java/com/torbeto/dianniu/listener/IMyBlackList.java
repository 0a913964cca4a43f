/*
 * Adds and removes IMyBlackListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface IMyBlackList {
    boolean addMyBlackListener(IMyBlackListListener listener);

    boolean removeMyBlackListener(IMyBlackListListener listener);

    void blackList(int userId,int page, int pageSize);
}
