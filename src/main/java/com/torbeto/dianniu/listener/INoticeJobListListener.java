/*
 * Callback pair: success delivers one page as a List of NoticeJobData, and failure reports an int
 * error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeJobData;

import java.util.List;

public interface INoticeJobListListener {
    void onNoticeJobListSuccess(List<NoticeJobData> list);

    void onNoticeJobListFailure(int errorCode, String errorMsg);
}
