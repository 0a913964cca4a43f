package com.torbeto.dianniu.listener;

public interface IVideoOrderAdd {
    /**
     * Only videoDescId is passed; no user id goes with it.
     */
    void videoOrderAdd(int videoDescId);

    boolean addVideoOrderAddListener(IVideoOrderAddListener listener);

    boolean removeVideoOrderAddListener(IVideoOrderAddListener listener);

}
