package com.torbeto.dianniu.listener;

public interface IVideoList {
    /**
     * accountId is a nullable Integer; paging uses page and rows.
     */
    void videoList(int page, int rows, String searchKey, Integer accountId);

    boolean addVideoListListener(IVideoListListener listener);

    boolean removeVideoListListener(IVideoListListener listener);

}
