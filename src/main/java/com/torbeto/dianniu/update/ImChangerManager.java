/*
 * Spreads a chat partner's new nickname and avatar URL, keyed by IM identifier, to every
 * registered listener through one shared instance created on first call.
 */
package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：聊天对象资料改变
 * 聊天对象的昵称或头像改变后，会话列表中对应的会话随之更新。
 */
public class ImChangerManager {

    private List<ImChangerListener> mList = new ArrayList<>();

    private static ImChangerManager instance;

    public static ImChangerManager getInstance() {
        if (instance == null) {
            instance = new ImChangerManager();
        }
        return instance;
    }

    /**
     * 聊天对象资料已改变，通知所有监听者
     *
     * @param identify 聊天对象的 IM 标识
     * @param niceName 新昵称
     * @param toUrl    新头像地址
     */
    public void imUserInfoChange(String identify, String niceName, String toUrl) {
        for (ImChangerListener listener : new ArrayList<>(mList)) {
            // Arguments pass through untouched; matching identify to a conversation is left to
            // each listener.
            listener.imUserInfoChange(identify, niceName, toUrl);
        }
    }

    public void addListener(ImChangerListener listener) {
        // Duplicates are allowed, so a listener registered twice gets every update twice.
        mList.add(listener);
    }

    public void removeListener(ImChangerListener listener) {
        mList.remove(listener);
    }

    public interface ImChangerListener {
        void imUserInfoChange(String identify, String niceName, String toUrl);
    }
}
