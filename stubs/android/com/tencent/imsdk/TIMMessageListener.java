/*
 * Stand-in for the Tencent IM new-message listener, registered with
 * TIMManager.addMessageListener and called on the main thread with the messages that came in
 * (and those this device sent).
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    void onNewMessages(List<TIMMessage> messages);
}
