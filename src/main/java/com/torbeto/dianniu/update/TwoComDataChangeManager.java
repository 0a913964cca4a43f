/*
 * Singleton that carries second-level comment changes back to the screen showing the top-level
 * comments. Additions and deletions name the parent comment id, and likes name the comment with
 * its new like flag and count. Events are not filtered by id, so every registered listener gets
 * every change in registration order, including changes for comments it does not show.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.Childrens;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：二级评论改变
 * 在二级评论页面新增、删除、点赞评论后，通知一级评论所在的详情页面。
 */
public class TwoComDataChangeManager {

    private List<ITwoComDataChangerListener> mList = new ArrayList<>();

    private static TwoComDataChangeManager instance;

    public static TwoComDataChangeManager getInstance() {
        if (instance == null) {
            instance = new TwoComDataChangeManager();
        }
        return instance;
    }

    /**
     * 新增一条二级评论
     *
     * @param pid       一级评论id
     * @param childrens 新增的二级评论
     */
    public void addOneCommentNotify(int pid, Childrens childrens) {
        // Walking a copy lets listeners register or unregister from inside a callback without a
        // ConcurrentModificationException.
        for (ITwoComDataChangerListener listener : new ArrayList<>(mList)) {
            listener.addOneTwoCommentData(pid, childrens);
        }
    }

    /**
     * 删除一条二级评论
     *
     * @param pid     一级评论id
     * @param childId 被删除的二级评论id
     */
    public void delOneCommentData(int pid, int childId) {
        for (ITwoComDataChangerListener listener : new ArrayList<>(mList)) {
            listener.delOneTwoCommentData(pid, childId);
        }
    }

    /**
     * 一级评论的点赞状态与点赞数改变
     */
    public void priseCommentNotify(int id, int isGood, int goodCount) {
        // isGood and goodCount are passed through unchanged; this manager does no counting of its
        // own.
        for (ITwoComDataChangerListener listener : new ArrayList<>(mList)) {
            listener.priseCommentNotify(id, isGood, goodCount);
        }
    }

    public void addCommentChangeListener(ITwoComDataChangerListener listener) {
        mList.add(listener);
    }

    public void removeCommentChangeListener(ITwoComDataChangerListener listener) {
        mList.remove(listener);
    }

    public interface ITwoComDataChangerListener {
        void addOneTwoCommentData(int id, Childrens childrens);

        void delOneTwoCommentData(int id, int childId);

        void priseCommentNotify(int id, int isGood, int goodCounts);

        void replyCommentNotify(int id, int answerCounts);
    }
}
