package com.torbeto.dianniu.listener;

public interface IVideoOrderAdd {
    /**
     * Only videoId is passed; no user id goes with it.
     */
    void videoOrderAdd(int videoId);

    boolean addVideoOrderAddListener(IVideoOrderAddListener listener);

    boolean removeVideoOrderAddListener(IVideoOrderAddListener listener);

}
