package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.QuestAddType;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：心情（动态）、风语数据改变
 * type 区分数据种类：2 心情（动态），100 风语。
 *
 * Callers and listeners use two forms. The 风语 screens pass the type first
 * (e.g. priseNotify(100, id, isGood, goodCount)); the 心情 screens leave it out
 * (e.g. priseNotify(id, isGood, goodCount)), which means type 2, the type they post
 * (AmQuestionActivity) and search (AmSearchActivity) with.
 * Listeners are always called in the typed form; a listener that implements the untyped form
 * gets only the type 2 events, through the default methods of IAmDataListener.
 */
public class AmDataChangeManager {

    /**
     * 心情（动态）的类型，不带 type 的调用即为此类型
     */
    private static final int TYPE_AM = QuestAddType.TYPE_DYNAMIC;

    private List<IAmDataListener> mList = new ArrayList<>();

    private static AmDataChangeManager instance;

    public static AmDataChangeManager getInstance() {
        if (instance == null) {
            instance = new AmDataChangeManager();
        }
        return instance;
    }

    /**
     * 新增一条数据
     */
    public void addOneDataNotify(int type, QaResponse data) {
        for (IAmDataListener listener : new ArrayList<>(mList)) {
            listener.addOneData(type, data);
        }
    }

    /**
     * 新增一条心情
     */
    public void addOneDataNotify(QaResponse data) {
        addOneDataNotify(TYPE_AM, data);
    }

    /**
     * 删除一条数据
     */
    public void notifyRemove(int type, int questId) {
        for (IAmDataListener listener : new ArrayList<>(mList)) {
            listener.removeOneData(type, questId);
        }
    }

    /**
     * 删除一条心情
     */
    public void notifyRemove(int questId) {
        notifyRemove(TYPE_AM, questId);
    }

    /**
     * 点赞状态与点赞数改变
     */
    public void priseNotify(int type, int questId, int isGood, int goodCount) {
        for (IAmDataListener listener : new ArrayList<>(mList)) {
            listener.priseNotify(type, questId, isGood, goodCount);
        }
    }

    /**
     * 心情的点赞状态与点赞数改变
     */
    public void priseNotify(int questId, int isGood, int goodCount) {
        priseNotify(TYPE_AM, questId, isGood, goodCount);
    }

    /**
     * 评论数改变
     */
    public void replyNotify(int type, int questId, int answerCount) {
        for (IAmDataListener listener : new ArrayList<>(mList)) {
            listener.replyNotify(type, questId, answerCount);
        }
    }

    public void addAmChangeListener(IAmDataListener listener) {
        mList.add(listener);
    }

    public void removeAmChangeListener(IAmDataListener listener) {
        mList.remove(listener);
    }

    /**
     * An implementer overrides one of the two forms: the typed methods (which then see every
     * type) or the untyped ones (which then see type 2 only). Each default forwards to the other
     * form, so overriding neither form of a method would make it call itself without end.
     */
    public interface IAmDataListener {

        default void addOneData(int type, QaResponse addData) {
            if (type == TYPE_AM) {
                addOneData(addData);
            }
        }

        default void removeOneData(int type, int questId) {
            if (type == TYPE_AM) {
                removeOneData(questId);
            }
        }

        default void priseNotify(int type, int questId, int isGood, int goodCounts) {
            if (type == TYPE_AM) {
                priseNotify(questId, isGood, goodCounts);
            }
        }

        default void replyNotify(int type, int questId, int answerCounts) {
            if (type == TYPE_AM) {
                replyNotify(questId, answerCounts);
            }
        }

        default void updateVisitor(int type, int questId, int visitorCounts) {
            if (type == TYPE_AM) {
                updateVisitor(questId, visitorCounts);
            }
        }

        /**
         * Only the typed form has it; listeners of the untyped form show no follow state.
         */
        default void followStatus(int type, int accountId, int isFollow) {
        }

        default void addOneData(QaResponse addData) {
            addOneData(TYPE_AM, addData);
        }

        default void removeOneData(int questId) {
            removeOneData(TYPE_AM, questId);
        }

        default void priseNotify(int questId, int isGood, int goodCounts) {
            priseNotify(TYPE_AM, questId, isGood, goodCounts);
        }

        default void replyNotify(int questId, int answerCounts) {
            replyNotify(TYPE_AM, questId, answerCounts);
        }

        default void updateVisitor(int questId, int visitorCounts) {
            updateVisitor(TYPE_AM, questId, visitorCounts);
        }
    }
}
