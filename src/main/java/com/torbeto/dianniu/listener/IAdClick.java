package com.torbeto.dianniu.listener;

public interface IAdClick {
    boolean addAdClickListener(IAdClickListener listener);

    boolean removeAdClickListener(IAdClickListener listener);

    /**
     * Only the user id is sent; no ad identifier appears in this call.
     */
    void adClick(int userId);
}
