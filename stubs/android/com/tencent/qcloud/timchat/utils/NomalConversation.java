/*
 * Stand-in for the chat helpers' one-to-one conversation row, backed by the IM stand-in's
 * TIMConversation (so its unread count is the live one). Two rows are equal when they are with
 * the same peer in the same kind of conversation.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMConversation;

public class NomalConversation extends Conversation {
    private final TIMConversation conversation;
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.identify = conversation.getPeer();
        this.type = conversation.getType();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NomalConversation)) {
            return false;
        }
        NomalConversation that = (NomalConversation) o;
        return identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return identify.hashCode() * 31 + type.hashCode();
    }
}
