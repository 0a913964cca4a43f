/*
 * Stand-in for the chat helpers' conversation row: the peer, the name and head picture shown for
 * it, and its last message. Sorted newest first.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.torbeto.dianniu.logical.GlobalContext;

public abstract class Conversation implements Comparable<Conversation> {
    protected String identify;
    protected TIMConversationType type;
    protected String name;
    protected String url;

    public String getIdentify() {
        return identify;
    }

    /** the name set for the peer, else its identifier */
    public String getName() {
        return name == null || name.isEmpty() ? identify : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** the address of the peer's head picture, or null */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public abstract long getUnreadNum();

    public abstract String getLastMessageSummary();

    /** milliseconds; 0 without a message */
    public abstract long getLastMessageTime();

    /** opens the chat with the peer */
    public void navToDetail(Context context) {
        String headPic = GlobalContext.getHeadPic();
        ChatActivity.navToChat(context, identify, type, url, name, headPic == null ? null : GlobalContext.cdndownUrl + headPic);
    }

    @Override
    public int compareTo(Conversation another) {
        long mine = getLastMessageTime();
        long other = another.getLastMessageTime();
        return mine == other ? 0 : (mine > other ? -1 : 1);
    }
}
