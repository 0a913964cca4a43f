/*
 * This is the only success callback in these listeners that passes an int result; failure passes a
 * code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IVideoOrderAddListener {
    void onVideoOrderAddSuccess(int result);

    void onVideoOrderAddFailure(int result, String message);
}
