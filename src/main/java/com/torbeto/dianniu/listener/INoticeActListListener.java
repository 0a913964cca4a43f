/*
 * Callback pair: success delivers one page as a List of NoticeActData, and failure reports an int
 * error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeActData;

import java.util.List;

public interface INoticeActListListener {
    void onNoticeActListSuccess(List<NoticeActData> list);

    void onNoticeActListFailure(int errorCode, String errorMsg);
}
