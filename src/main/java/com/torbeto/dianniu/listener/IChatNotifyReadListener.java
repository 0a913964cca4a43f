/*
 * chatNotifyRead outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IChatNotifyReadListener {
    void onChatNotifyReadSuccess();

    void onChatNotifyReadFailure(int errorCode, String description);
}
