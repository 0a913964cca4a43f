/*
 * Callback pair: success delivers one page as a List of HeadData, and failure reports an int code
 * and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.HeadData;

import java.util.List;

public interface INoticeFansListListener {
    void onNoticeFansListSuccess(List<HeadData> list);

    void onNoticeFansListFailure(int errorCode, String errorMsg);
}
