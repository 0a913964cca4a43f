/*
 * Callback pair: success delivers one page as a List of NoticeQuestData, and failure reports an
 * int error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeQuestData;

import java.util.List;

public interface INoticeQuestListListener {
    void onNoticeQuestListSuccess(List<NoticeQuestData> list);

    void onNoticeQuestListFailure(int errorCode, String errorMsg);
}
