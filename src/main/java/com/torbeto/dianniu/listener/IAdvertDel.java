/*
 * Requests removal of one advert by id, with IAdvertDelListener add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IAdvertDel {
    boolean addAdvertDelListener(IAdvertDelListener listener);

    boolean removeAdvertDelListener(IAdvertDelListener listener);

    void advertDel(int advertId);
}
