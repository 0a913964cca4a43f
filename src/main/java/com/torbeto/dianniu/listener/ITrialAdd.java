package com.torbeto.dianniu.listener;

public interface ITrialAdd {

    /**
     * endTime is passed before startTime, and both are strings.
     */
    void AddTrial(String title, String content, String contact, String phone, String arrdess, String endTime, String startTime);

    boolean addTrialAddListener(ITrialAddListener listener);

    boolean removeTrialAddListener(ITrialAddListener listener);

}
