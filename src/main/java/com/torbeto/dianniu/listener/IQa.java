package com.torbeto.dianniu.listener;

public interface IQa {

    /**
     * cityId is a nullable Integer, unlike the other int parameters.
     */
    void reqData(int userId, String term, int type, int page, int size, Integer cityId, String area);

    boolean addQaListener(IQaListener listener);

    boolean removeQaListener(IQaListener listener);
}
