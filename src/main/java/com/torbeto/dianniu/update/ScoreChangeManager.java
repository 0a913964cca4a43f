/*
 * Singleton that broadcasts a bare score-changed signal; it carries no value, so each
 * IScoreChangeListener reads the current score itself in updateScore.
 */
package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：积分改变
 * 消耗或获得积分后通知监听者重新读取积分。
 */
public class ScoreChangeManager {

    private List<IScoreChangeListener> mList = new ArrayList<>();

    private static ScoreChangeManager instance;

    public static ScoreChangeManager getInstance() {
        if (instance == null) {
            instance = new ScoreChangeManager();
        }
        return instance;
    }

    /**
     * 积分已改变，通知所有监听者
     */
    public void updateScore() {
        // A copy of the list is walked so listeners may remove themselves while being notified.
        for (IScoreChangeListener listener : new ArrayList<>(mList)) {
            listener.updateScore();
        }
    }

    public void addScoreChangeListener(IScoreChangeListener listener) {
        mList.add(listener);
    }

    public void removeScoreChangeListener(IScoreChangeListener listener) {
        mList.remove(listener);
    }

    public interface IScoreChangeListener {
        void updateScore();
    }
}
