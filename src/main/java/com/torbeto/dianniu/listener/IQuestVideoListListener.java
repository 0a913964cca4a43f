/*
 * Question video-list callbacks: success yields QaResponse items rather than VideoListData, and
 * failure gives a code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QaResponse;

import java.util.List;

public interface IQuestVideoListListener {

    void onVideoListSuccess(List<QaResponse> lists);

    void onVideoListFailure(int result, String message);

}
