/*
 * Adds and removes IKnowledgeCollectListener callbacks through addknowCollectListener and
 * removeknowCollectListener, and sends a request carrying only knowledgeId.
 */
package com.torbeto.dianniu.listener;

public interface IKnowledgeCollect {
    boolean addknowCollectListener(IKnowledgeCollectListener listener);

    boolean removeknowCollectListener(IKnowledgeCollectListener listener);

    void knowledgeCollect(int knowledgeId);
}
