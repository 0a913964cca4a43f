/*
 * Head info outcome: a HeadInfoData on success, or a code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.HeadInfoData;

public interface IHeadInfoListener {
    void onHeadSuccess(HeadInfoData data);

    void onHeadFailure(int errorCode, String description);
}
