/*
 * Stand-in for the chat helpers' message factory: a text message becomes a Message, one without
 * text a CustomMessage.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMMessage;

public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message.getText() == null) {
            return new CustomMessage(message);
        }
        return new Message(message);
    }
}
