/*
 * Receives followed accounts as a list of HeadData, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.HeadData;

import java.util.List;

public interface IFollowListListener {
    void onFollowListSuccess(List<HeadData> follows);

    void onFollowListFailure(int errorCode, String description);
}
