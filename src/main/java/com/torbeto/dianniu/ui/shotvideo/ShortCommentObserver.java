/*
 * Keeps one shared list of comment-count listeners and passes each new count to them in the order
 * they were added.
 */
package com.torbeto.dianniu.ui.shotvideo;

import java.util.LinkedList;

public class ShortCommentObserver {

    public static ShortCommentObserver instance;
    private static LinkedList<ICommentObserver> mListener;

    /**
     * The listener list and the instance are created together on the first call; add, remove and
     * notify all use that static list, so getInstance must run before them.
     */
    public static ShortCommentObserver getInstance(){
        if(instance == null){
            mListener = new LinkedList<ICommentObserver>();
            instance = new  ShortCommentObserver();
        }

        return instance;
    }

    public void addAmChangeListener(ICommentObserver listener) {
        mListener.add(listener);
    }

    public void removeAmChangeListener(ICommentObserver listener) {
        mListener.remove(listener);
    }

    public void notifyCommentCounts(int answerCounts) {
        for (int i = 0; i < mListener.size(); i++) {
            mListener.get(i).commentCounts(answerCounts);
        }
    }

    public interface ICommentObserver {
        void commentCounts(int answerCounts);
    }


}
