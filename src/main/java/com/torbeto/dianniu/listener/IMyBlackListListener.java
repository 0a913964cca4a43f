/*
 * Callback pair: success delivers one page as a List of ShieldData, and failure reports an int
 * code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ShieldData;

import java.util.List;

public interface IMyBlackListListener {
    void onMyBlackListSuccess(List<ShieldData> res);

    void onMyBlackListFailure(int errorCode, String errorMsg);
}
