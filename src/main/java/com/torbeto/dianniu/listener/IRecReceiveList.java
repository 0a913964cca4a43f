/*
 * Requests a list for a user one page at a time, given page and pageSize; IRecReceiveListListener
 * is its callback type.
 */
package com.torbeto.dianniu.listener;

public interface IRecReceiveList {

    void recReceiveList(int userId, int page, int pageSize);

    boolean addRecReceiveListListener(IRecReceiveListListener listener);

    boolean removeRecReceiveListListener(IRecReceiveListListener listener);

}
