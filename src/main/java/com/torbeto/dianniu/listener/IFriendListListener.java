/*
 * Receives friends as a list of HeadData, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.HeadData;

import java.util.List;

public interface IFriendListListener {
    void onFriendSuccess(List<HeadData> friends);

    void onFriendFailure(int errorCode, String description);
}
