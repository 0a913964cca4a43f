/*
 * Success delivers one SignateData object, and failure delivers an int result code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.SignateData;

public interface IVideoSignateListener {
    void onVideoSignateSuccess(SignateData data);

    void onVideoSignateFailure(int result, String message);
}
