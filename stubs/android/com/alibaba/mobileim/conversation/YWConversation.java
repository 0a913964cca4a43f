/*
 * Stand-in for the Alibaba IM SDK's conversation (not served by Maven Central): the chat a
 * message goes to, through its sender.
 */
package com.alibaba.mobileim.conversation;

public interface YWConversation {
    YWMessageSender getMessageSender();
}
