/*
 * Callback pair: success delivers one page as a List of NoticeHandData, and failure reports an int
 * error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeHandData;

import java.util.List;

public interface INoticeHandListListener {
    void onNoticeHandListSuccess(List<NoticeHandData> list);

    void onNoticeHandListFailure(int errorCode, String errorMsg);
}
