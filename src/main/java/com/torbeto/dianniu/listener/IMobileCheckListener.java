/*
 * Callback pair: success delivers a List of MobileData for the checked numbers, and failure
 * reports an int code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.MobileData;

import java.util.List;

public interface IMobileCheckListener {
    void onMobileCheckSuccess(List<MobileData> res);

    void onMobileCheckFailure(int errorCode, String errorMsg);
}
