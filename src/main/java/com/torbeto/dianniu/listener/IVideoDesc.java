package com.torbeto.dianniu.listener;

public interface IVideoDesc {

    /**
     * Only a videoId is passed; it is a plain int.
     */
    void videoDesc(int videoId);

    boolean addVideoDescListener(IVideoDescListener listener);

    boolean removeVideoDescListener(IVideoDescListener listener);

}
