/*
 * chatNotify takes no arguments; IChatNotifyListener observers register through add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IChatNotify {
    boolean addChatNotifyListener(IChatNotifyListener listener);

    boolean removeChatNotifyListener(IChatNotifyListener listener);

    void chatNotify();
}
