package com.torbeto.dianniu.listener;

public interface ICreateActivity {
    boolean addCreateListener(ICreateActivityListener listener);

    boolean removeCreateListener(ICreateActivityListener listener);

    /**
     * type is boxed and may be null; times are passed as Strings, not parsed values.
     */
    void apply(Integer type, int userId, String name, String introduction, String address, int total, int limit,
               String startTime, String endTime, String contact, String image
    );
}
