/*
 * Callback pair: success delivers one page as a List of NoticeKnowData, and failure reports an int
 * error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeKnowData;

import java.util.List;

public interface INoticeKnowListListener {
    void onNoticeKnowListSuccess(List<NoticeKnowData> list);

    void onNoticeKnowListFailure(int errorCode, String errorMsg);
}
