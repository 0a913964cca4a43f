/*
 * Requests a page of jobCollectList results for a user id by page and pageSize, with
 * IJobCollectListListener registration.
 */
package com.torbeto.dianniu.listener;

public interface IJobCollectList {
    boolean addJobCollectListListener(IJobCollectListListener listener);

    boolean removeJobCollectListListener(IJobCollectListListener listener);

    void jobCollectList(int userId, int page, int pageSize);
}
