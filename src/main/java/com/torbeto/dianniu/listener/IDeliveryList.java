/*
 * Requests one page of deliveries for a user id, sized by pageSize, with IDeliveryListListener
 * registration.
 */
package com.torbeto.dianniu.listener;

public interface IDeliveryList {
    boolean addDeliveryListener(IDeliveryListListener listener);

    boolean removeDeliveryListener(IDeliveryListListener listener);

    void deliveryList(int userId, int page, int pageSize);
}
