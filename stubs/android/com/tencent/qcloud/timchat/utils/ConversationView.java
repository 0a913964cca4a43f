/*
 * Stand-in for the chat helpers' conversation-list view, fed by ConversationPresenter on the main
 * thread. The IM replacement keeps no friendship records, so updateFriendshipMessage is there for
 * the implementing list only.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface ConversationView {
    /** the whole list, as the server has it */
    void initView(List<TIMConversation> conversationList);

    /** a message came in or was sent (also each conversation's last one after initView) */
    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateHeadUrlAndName(List<TIMUserProfile> timUserProfiles);

    void refresh();
}
