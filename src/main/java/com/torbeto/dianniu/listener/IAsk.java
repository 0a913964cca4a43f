package com.torbeto.dianniu.listener;

public interface IAsk {
    boolean addAskListener(IAskListener listener);

    boolean removeAskListener(IAskListener listener);

    /**
     * dianniu_amount travels as a String, and reward is boxed so null fits.
     */
    void ask(int userId, int dianniuId, String title, String description, int type, String dianniu_amount,
             String location, Integer reward, String attach_list
    );
}
