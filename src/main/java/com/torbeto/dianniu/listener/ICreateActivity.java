package com.torbeto.dianniu.listener;

public interface ICreateActivity {
    boolean addCreateListener(ICreateActivityListener listener);

    boolean removeCreateListener(ICreateActivityListener listener);

    /**
     * id is boxed and may be null; startDate is passed as a String, not a parsed value.
     */
    void apply(Integer id, int accountId, String subject, String startDate, String address, int maxPersion, int price,
               String content, String longitude, String latitude, String city
    );
}
