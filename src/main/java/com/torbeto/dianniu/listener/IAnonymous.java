/*
 * Sends four strings named sign, id, type and record, and registers IAnonymousListener observers
 * through addQaListener.
 */
package com.torbeto.dianniu.listener;

public interface IAnonymous {
    boolean addQaListener(IAnonymousListener listener);

    boolean removeQaListener(IAnonymousListener listener);

    void reqAnonymousData(String sign, String id, String type, String record);
}
