/*
 * Stand-in for the chat helpers' message: an IM message as the conversation list and the chat
 * screen show it (MessageFactory makes them).
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMMessage;

public class Message {
    protected final TIMMessage message;

    Message(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /** the line the list shows for it: the text */
    public String getSummary() {
        return message.getText();
    }
}
