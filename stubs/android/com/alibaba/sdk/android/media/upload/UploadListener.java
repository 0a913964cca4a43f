/*
 * Stand-in for the Alibaba media (Wantu) SDK's upload listener. WantuService calls it on the main
 * thread: onUploading when the file starts going to the backend replacement, then
 * onUploadComplete or onUploadFailed. No call of the app cancels an upload, so onUploadCancelled
 * is there for the app's implementations only.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploading(UploadTask uploadTask);

    void onUploadFailed(UploadTask uploadTask, FailReason failReason);

    void onUploadComplete(UploadTask uploadTask);

    void onUploadCancelled(UploadTask uploadTask);
}
