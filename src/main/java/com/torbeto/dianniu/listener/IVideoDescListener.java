/*
 * Video-description callbacks: success gives one VideoListData, the type video lists also use, and
 * failure gives a code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.VideoListData;

public interface IVideoDescListener {
    void onVideoDescSuccess(VideoListData data);

    void onVideoDescFailure(int result, String message);
}
