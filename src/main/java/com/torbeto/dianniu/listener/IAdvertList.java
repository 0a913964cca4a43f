/*
 * Unlike the page-numbered lists, adverts are requested by offset and pageSize;
 * IAdvertListListener observers register here.
 */
package com.torbeto.dianniu.listener;

public interface IAdvertList {
    boolean addAdvertListListener(IAdvertListListener listener);

    boolean removeAdvertListListener(IAdvertListListener listener);

    void advertList(int offset, int pageSize);
}
