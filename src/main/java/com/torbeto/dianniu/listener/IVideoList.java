package com.torbeto.dianniu.listener;

public interface IVideoList {
    /**
     * type is a nullable Integer; paging uses page and pageSize.
     */
    void videoList(int page, int pageSize, String query, Integer type);

    boolean addVideoListListener(IVideoListListener listener);

    boolean removeVideoListListener(IVideoListListener listener);

}
