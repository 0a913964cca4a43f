/*
 * Score-list callbacks: success gives a list of ScoreData entries, and failure gives an int result
 * code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ScoreData;

import java.util.List;

public interface IScoreListListener {
    void onScoreListSuccess(List<ScoreData> data);

    void onScoreListFailure(int result, String message);
}
