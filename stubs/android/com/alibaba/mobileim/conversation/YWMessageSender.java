/*
 * Stand-in for the Alibaba IM SDK's message sender (not served by Maven Central): sends a message
 * into its conversation, giving up after the timeout (seconds); the last argument is the
 * sender's callback.
 */
package com.alibaba.mobileim.conversation;

public interface YWMessageSender {
    void sendMessage(YWMessage message, long timeoutSeconds, Object callback);
}
