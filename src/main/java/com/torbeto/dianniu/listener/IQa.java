package com.torbeto.dianniu.listener;

public interface IQa {

    /**
     * lastUpdateId is a nullable Integer, unlike the other int parameters.
     */
    void reqData(int accountId, String searchKey, int type, int page, int rows, Integer lastUpdateId, String refresh);

    boolean addQaListener(IQaListener listener);

    boolean removeQaListener(IQaListener listener);
}
