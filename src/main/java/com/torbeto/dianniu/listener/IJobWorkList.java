/*
 * Adds and removes IJobWorkListListener callbacks, and requests work entries for one userId.
 */
package com.torbeto.dianniu.listener;

public interface IJobWorkList {
    boolean addJobWorkListListener(IJobWorkListListener listener);

    boolean removeJobWorkListListener(IJobWorkListListener listener);

    void jobWorkList(int userId);
}
