package com.torbeto.dianniu.listener;

public interface IAdClick {
    boolean addAdClickListener(IAdClickListener listener);

    boolean removeAdClickListener(IAdClickListener listener);

    /**
     * Only the advert id is sent; no user id appears in this call.
     */
    void adClick(int advertId);
}
