/*
 * Tells every registered listener that a friend was removed, so they can drop that account from
 * their lists; one instance, created on first call, holds the listener list.
 */
package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：好友关系改变
 * 在个人详情中删除好友后，好友列表和关注列表随之移除该好友。
 */
public class FriendListHelper {

    private List<IFriendChangeListener> mList = new ArrayList<>();

    private static FriendListHelper instance;

    public static FriendListHelper getInstance() {
        if (instance == null) {
            instance = new FriendListHelper();
        }
        return instance;
    }

    /**
     * 删除好友，通知所有监听者
     *
     * @param friendId 好友的账号id
     */
    public void deleteFriend(int friendId) {
        // Iterates a copy, so a listener may unregister itself while handling deleteFriend.
        for (IFriendChangeListener listener : new ArrayList<>(mList)) {
            listener.deleteFriend(friendId);
        }
    }

    public void addListener(IFriendChangeListener listener) {
        mList.add(listener);
    }

    public void removeListener(IFriendChangeListener listener) {
        mList.remove(listener);
    }

    public interface IFriendChangeListener {
        void deleteFriend(int friendid);

        void cancelFollow(int followId);
    }
}
