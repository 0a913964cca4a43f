/*
 * Stand-in for the chat helpers' friendship-request view. The app keeps friends and friend
 * requests on its own server and the IM replacement has none, so nothing calls it; it is the
 * interface the conversation list implements.
 */
package com.tencent.qcloud.timchat.utils;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
