/*
 * Fans out knowledge-item events to every registered IKnowledgeChangedListener: a new item, a
 * removal, an edit, and changes in like state or comment count. Each notify method walks a copy of
 * the list and calls one listener method with its arguments unchanged, so delivery follows
 * registration order. A listener added twice receives each event twice.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.KnowledgeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：知识数据改变
 * 发布、修改、删除、点赞、评论知识后通知各知识列表与详情页面。
 */
public class KnowledgeHelper {

    private List<IKnowledgeChangedListener> mList = new ArrayList<>();

    private static KnowledgeHelper instance;

    public static KnowledgeHelper getInstance() {
        if (instance == null) {
            instance = new KnowledgeHelper();
        }
        return instance;
    }

    /**
     * 新增一条知识
     */
    public void addNotify(KnowledgeData data) {
        for (IKnowledgeChangedListener listener : new ArrayList<>(mList)) {
            listener.addOneKnowledge(data);
        }
    }

    /**
     * 删除一条知识
     */
    public void deleteNotify(int knowledgeId) {
        for (IKnowledgeChangedListener listener : new ArrayList<>(mList)) {
            // Only the id is sent, so listeners locate the entry to remove by matching
            // knowledgeId.
            listener.removeOneKnowledge(knowledgeId);
        }
    }

    /**
     * 修改一条知识
     */
    public void modifyOneData(int knowledgeId, KnowledgeData data) {
        for (IKnowledgeChangedListener listener : new ArrayList<>(mList)) {
            // Both the id and the new data are passed, so a listener can find the old entry by
            // knowledgeId and replace it.
            listener.modifyOneData(knowledgeId, data);
        }
    }

    /**
     * 点赞状态与点赞数改变
     */
    public void goodNotify(int knowledgeId, int isGood, int goodCount) {
        for (IKnowledgeChangedListener listener : new ArrayList<>(mList)) {
            // The manager passes both values on as received and keeps no copy of them.
            listener.goodNotify(knowledgeId, isGood, goodCount);
        }
    }

    /**
     * 评论数改变
     */
    public void replyNotify(int knowledgeId, int answerCount) {
        for (IKnowledgeChangedListener listener : new ArrayList<>(mList)) {
            listener.replyNotify(knowledgeId, answerCount);
        }
    }

    public void addListener(IKnowledgeChangedListener listener) {
        mList.add(listener);
    }

    public void removeListener(IKnowledgeChangedListener listener) {
        mList.remove(listener);
    }

    public interface IKnowledgeChangedListener {
        void addOneKnowledge(KnowledgeData data);

        void removeOneKnowledge(int knowledgeId);

        void goodNotify(int knowledgeId, int isGood, int goodCount);

        void replyNotify(int knowledgeId, int answerCounts);

        void visitorNotify(int knowledgeId, int visitorCounts);

        void modifyOneData(int knowledgeId, KnowledgeData data);
    }
}
