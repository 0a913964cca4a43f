/*
 * Holds two unread totals, one for the chat list and one for notifications, and relays them, along
 * with per-helper unread counts, to registered listeners. Each setter stores its total and then
 * calls totalChange, which reports both totals together, so a listener always gets the current
 * pair; chatUnreadChange stores nothing and only forwards.
 */
package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：未读消息数
 * 记录聊天未读数和通知栏未读总数，并把各通知助手（114 系统通知、115 招聘、117 好友请求、118 职位、
 * 119 问答、120 心情、121 知识、122 粉丝）未读数的变化告诉监听者（主界面的通知列表和角标）。
 */
public class ChatUnreadChangeManger {

    /**
     * 会话列表的未读总数
     */
    private int chatUnread = 0;

    /**
     * 通知栏未读消息的个数
     */
    private int notifyUnread = 0;

    private List<IChatUnreadChangeListener> listeners = new ArrayList<>();

    private static ChatUnreadChangeManger instance;

    public static ChatUnreadChangeManger getInstance() {
        if (instance == null) {
            instance = new ChatUnreadChangeManger();
        }
        return instance;
    }

    public interface IChatUnreadChangeListener {
        /** 某个通知助手的未读数变了 */
        void chatUnreadChange(int helperType, int count);

        /** 会话或通知栏的未读总数变了 */
        void unreadTotalChange(int chatUnread, int notifyUnread);
    }

    public void addListener(IChatUnreadChangeListener listener) {
        // A listener that is already registered is not added again, so it gets each event only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IChatUnreadChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 设置某个通知助手的未读数，进入助手页面后置为 0
     *
     * @param helperType 助手类型
     * @param count      未读数
     */
    public void chatUnreadChange(int helperType, int count) {
        for (IChatUnreadChangeListener l : new ArrayList<>(listeners)) {
            l.chatUnreadChange(helperType, count);
        }
    }

    /**
     * 减去通知栏未读消息的个数，不会小于 0
     */
    public void minusNotifyUnread(int count) {
        // Clamped through setNotifyUnread: with 3 unread, minusNotifyUnread(5) gives -2, which is
        // stored as 0.
        setNotifyUnread(notifyUnread - count);
    }

    /**
     * 设置通知栏未读消息的个数（通知列表加载后）
     */
    public void setNotifyUnread(int count) {
        notifyUnread = Math.max(0, count);
        totalChange();
    }

    /**
     * 设置会话列表的未读总数
     */
    public void setChatUnread(int count) {
        chatUnread = count;
        totalChange();
    }

    private void totalChange() {
        // Walks a copy so a listener may register or unregister during its callback without a
        // ConcurrentModificationException.
        for (IChatUnreadChangeListener l : new ArrayList<>(listeners)) {
            l.unreadTotalChange(chatUnread, notifyUnread);
        }
    }
}
