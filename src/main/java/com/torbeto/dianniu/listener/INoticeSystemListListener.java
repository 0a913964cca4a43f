/*
 * Callback pair: success delivers one page as a List of NoticeSystemData, and failure reports an
 * int error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.NoticeSystemData;

import java.util.List;

public interface INoticeSystemListListener {
    void onNoticeSystemListSuccess(List<NoticeSystemData> list);

    void onNoticeSystemListFailure(int errorCode, String errorMsg);
}
