/*
 * Starts a videoSignate request with no arguments; IVideoSignateListener is its callback type,
 * added or removed separately.
 */
package com.torbeto.dianniu.listener;

public interface IVideoSignate {
    void videoSignate();

    boolean addVideoSignateListener(IVideoSignateListener listener);

    boolean removeVideoSignateListener(IVideoSignateListener listener);

}
