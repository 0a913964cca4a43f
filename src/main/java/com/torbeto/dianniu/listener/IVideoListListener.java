/*
 * Video-list callbacks: success gives a list of VideoListData, and failure gives an int result
 * code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.VideoListData;

import java.util.List;

public interface IVideoListListener {

    void onVideoListSuccess(List<VideoListData> data);

    void onVideoListFailure(int result, String message);

}
