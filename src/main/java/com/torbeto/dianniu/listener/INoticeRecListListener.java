/*
 * Callback pair: success delivers one page as a List of NoticeRecData, and failure reports an int
 * error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeRecData;

import java.util.List;

public interface INoticeRecListListener {
    void onNoticeRecListSuccess(List<NoticeRecData> list);

    void onNoticeRecListFailure(int errorCode, String errorMsg);
}
