/*
 * Recommendations arrive as AccountData, unlike the friend, fan and follow lists, which use
 * HeadData.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.AccountData;

import java.util.List;

public interface IFriendRecommendListener {
    void onFriendRecomSuccess(List<AccountData> accounts);

    void onFriendRecomFailure(int errorCode, String description);
}
