/*
 * Broadcasts question and post events, each tagged with a type, to every registered
 * IQaDataListener: additions, removals, like changes, comment counts and follow state. The manager
 * does not filter by type; every listener receives every event and must check the type itself.
 * Each method walks a copy of the list in registration order.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.QaResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：问答、动态数据改变
 * type 区分数据种类（1 问答，2 动态/视频），监听者只处理自己关心的 type。
 */
public class QaDataChangeManager {

    private List<IQaDataListener> mList = new ArrayList<>();

    private static QaDataChangeManager instance;

    public static QaDataChangeManager getInstance() {
        if (instance == null) {
            instance = new QaDataChangeManager();
        }
        return instance;
    }

    /**
     * 新增一条数据
     */
    public void addOneDataNotify(int type, QaResponse data) {
        for (IQaDataListener listener : new ArrayList<>(mList)) {
            listener.addOneData(type, data);
        }
    }

    /**
     * 删除一条数据
     */
    public void notifyRemove(int type, int questId) {
        for (IQaDataListener listener : new ArrayList<>(mList)) {
            listener.removeOneData(type, questId);
        }
    }

    /**
     * 点赞状态与点赞数改变
     */
    public void priseNotify(int type, int questId, int isGood, int goodCount) {
        for (IQaDataListener listener : new ArrayList<>(mList)) {
            // For example, priseNotify(1, 42, 1, 7) reaches every listener; one that shows only
            // type 2 items gets it too and has to skip it by type.
            listener.priseNotify(type, questId, isGood, goodCount);
        }
    }

    /**
     * 评论数改变
     */
    public void replyNotify(int type, int questId, int answerCount) {
        for (IQaDataListener listener : new ArrayList<>(mList)) {
            listener.replyNotify(type, questId, answerCount);
        }
    }

    /**
     * 关注状态改变
     *
     * @param accountId 被关注的账号id
     * @param isFollow  1 已关注，0 未关注
     */
    public void updateFollow(int type, int accountId, int isFollow) {
        // Unlike the other events, this one carries an account id rather than a question id
        // alongside the type.
        for (IQaDataListener listener : new ArrayList<>(mList)) {
            listener.followStatus(type, accountId, isFollow);
        }
    }

    public void addQaChangeListener(IQaDataListener listener) {
        // No duplicate check: registering the same listener twice delivers each event twice, and
        // one removal leaves one copy.
        mList.add(listener);
    }

    public void removeQaChangeListener(IQaDataListener listener) {
        mList.remove(listener);
    }

    public interface IQaDataListener {
        void addOneData(int type, QaResponse addData);

        void removeOneData(int type, int questId);

        void priseNotify(int type, int questId, int isGood, int goodCounts);

        void replyNotify(int type, int questId, int answerCounts);

        void followStatus(int type, int accountId, int isFollow);

        void visitorUpdate(int type, int questId, int visitorCounts);
    }
}
