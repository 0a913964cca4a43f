/*
 * Receives chat notices as a list of ChatNotifyData, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ChatNotifyData;

import java.util.List;

public interface IChatNotifyListener {
    void onChatNotifySuccess(List<ChatNotifyData> notifies);

    void onChatNotifyFailure(int errorCode, String description);
}
