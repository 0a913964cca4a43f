package com.torbeto.dianniu.listener;

public interface ITrialAdd {

    /**
     * amount and price are passed as strings, like the other fields.
     */
    void AddTrial(String platform, String shopName, String shopUrl, String name, String image, String amount, String price);

    boolean addTrialAddListener(ITrialAddListener listener);

    boolean removeTrialAddListener(ITrialAddListener listener);

}
