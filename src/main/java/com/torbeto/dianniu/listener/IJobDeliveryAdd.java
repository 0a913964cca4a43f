/*
 * Adds and removes IJobDeliveryAddListener callbacks, each returning a boolean, and sends a
 * delivery built from sendId, recruitId, post and receiveId.
 */
package com.torbeto.dianniu.listener;

public interface IJobDeliveryAdd {
    boolean addJobDeliveryAddListener(IJobDeliveryAddListener listener);

    boolean removeJobDeliveryAddListener(IJobDeliveryAddListener listener);

    void jobDeliveryAdd(int sendId, int recruitId, String post, int receiveId);
}
