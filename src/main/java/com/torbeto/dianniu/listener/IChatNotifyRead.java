/*
 * Sends one notifyId for chatNotifyRead, with IChatNotifyReadListener add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IChatNotifyRead {
    boolean addChatNotifyReadListener(IChatNotifyReadListener listener);

    boolean removeChatNotifyReadListener(IChatNotifyReadListener listener);

    void chatNotifyRead(int notifyId);
}
