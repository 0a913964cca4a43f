/*
 * Stand-in for the Tencent IM conversation: the logged-in user's messages with one peer. There is
 * one object per peer (TIMManager.getConversation), kept up to date as messages come in, so its
 * unread count is always the current one. Callbacks come on the main thread.
 */
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    long unread;
    TIMMessage lastMessage;
    /** the seq of the newest message that unread already takes into account */
    long countedSeq;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** the newest message known, or null */
    public TIMMessage getLastMsg() {
        return lastMessage;
    }

    /** sends a text message to the peer; the listeners of TIMManager hear of it as well */
    public void sendMessage(String text, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        manager.request("send", manager.withSession("to", peer, "text", text), data -> {
            TIMMessage message = manager.message((JSONObject) data);
            callBack.onSuccess(message);
            manager.tell(message);
        }, callBack::onError);
    }

    /** all messages with the peer, oldest first */
    public void getMessages(final TIMValueCallBack<List<TIMMessage>> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        manager.request("messages", manager.withSession("peer", peer), data -> {
            JSONArray array = (JSONArray) data;
            List<TIMMessage> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(manager.message(array.getJSONObject(i)));
            }
            callBack.onSuccess(list);
        }, callBack::onError);
    }

    /** marks the peer's messages read, here and on the server */
    public void setReadMessage() {
        unread = 0;
        TIMManager manager = TIMManager.getInstance();
        manager.request("read", manager.withSession("peer", peer),
                data -> countedSeq = Math.max(countedSeq, ((JSONObject) data).getLong("seq")), manager::logFailure);
    }
}
