/*
 * Outcome of the good request: success has no payload, and failure has an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IQuestGoodListener {
    void onGoodSuccess();

    void onGoodFailure(int result, String message);
}
