package com.torbeto.dianniu.listener;

public interface IAdvertAdd {
    boolean addAdvertAddListener(IAdvertAddListener listener);

    boolean removeAdvertAddListener(IAdvertAddListener listener);

    /**
     * id is boxed, so null passes the signature; advertImage travels as a String.
     */
    void advertAdd(Integer id, String content, String advertImage, String toPageUrl);
}
