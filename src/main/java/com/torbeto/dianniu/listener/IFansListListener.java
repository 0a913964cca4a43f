/*
 * Receives fans as a list of HeadData, the same item type that the follow and friend lists use.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.HeadData;

import java.util.List;

public interface IFansListListener {
    void onFansListSuccess(List<HeadData> fans);

    void onFansListFailure(int errorCode, String description);
}
