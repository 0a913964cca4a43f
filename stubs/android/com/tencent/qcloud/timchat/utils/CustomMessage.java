/*
 * Stand-in for the chat helpers' custom message: a message without text. The conversation list
 * neither adds nor moves a row for one, and it has no line to show.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMMessage;

public class CustomMessage extends Message {

    CustomMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "";
    }
}
