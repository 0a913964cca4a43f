package com.torbeto.dianniu.listener;

public interface IQuestVideoList {

    /**
     * Paged by start and length rather than page and pageSize.
     */
    void videoList(int start, int length, String query, int is_video);

    boolean addVideoListListener(IQuestVideoListListener listener);

    boolean removeVideoListListener(IQuestVideoListListener listener);

}
