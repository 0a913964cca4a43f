package com.torbeto.dianniu.listener;

public interface IAdvertAdd {
    boolean addAdvertAddListener(IAdvertAddListener listener);

    boolean removeAdvertAddListener(IAdvertAddListener listener);

    /**
     * type is boxed, so null passes the signature; dianniuId travels as a String.
     */
    void advertAdd(Integer type, String dianniuId, String title, String slogan);
}
