package com.torbeto.dianniu.listener;

public interface IVideoDesc {

    /**
     * Only a userId is passed; it is a plain int.
     */
    void videoDesc(int userId);

    boolean addVideoDescListener(IVideoDescListener listener);

    boolean removeVideoDescListener(IVideoDescListener listener);

}
