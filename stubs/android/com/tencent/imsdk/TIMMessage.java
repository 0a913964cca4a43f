/*
 * Stand-in for the Tencent IM message: one message of the IM replacement, in the conversation
 * with the other side. getText is null for a message without text. The server numbers the
 * messages (seq); two objects with the same number are the same message.
 */
package com.tencent.imsdk;

public class TIMMessage {
    final long seq;
    private final String text;
    private final long time;
    private final boolean self;
    private final TIMConversation conversation;

    TIMMessage(long seq, String text, long time, boolean self, TIMConversation conversation) {
        this.seq = seq;
        this.text = text;
        this.time = time;
        this.self = self;
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getText() {
        return text;
    }

    /** when the server took the message, in milliseconds */
    public long timestamp() {
        return time;
    }

    /** sent by the logged-in user */
    public boolean isSelf() {
        return self;
    }

    /** the same message (the server numbers them) */
    @Override
    public boolean equals(Object o) {
        return o instanceof TIMMessage && ((TIMMessage) o).seq == seq;
    }

    @Override
    public int hashCode() {
        return (int) (seq ^ (seq >>> 32));
    }
}
