package com.torbeto.dianniu.listener;

public interface IAsk {
    boolean addAskListener(IAskListener listener);

    boolean removeAskListener(IAskListener listener);

    /**
     * questImgs travels as a String, and anonymous is boxed so null fits.
     */
    void ask(int accountId, int type, String content, String questImgs, int showAliasName, String address,
             String noticeJson, Integer anonymous, String videoUrl
    );
}
