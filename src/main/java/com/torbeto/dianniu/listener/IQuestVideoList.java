package com.torbeto.dianniu.listener;

public interface IQuestVideoList {

    /**
     * Paged by page and rows; qid is the question whose videos are listed.
     */
    void videoList(int page, int rows, String refresh, int qid);

    boolean addVideoListListener(IQuestVideoListListener listener);

    boolean removeVideoListListener(IQuestVideoListListener listener);

}
