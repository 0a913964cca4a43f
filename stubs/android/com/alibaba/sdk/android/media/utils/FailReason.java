/*
 * Stand-in for the Alibaba media (Wantu) SDK's failure reason: why an upload to the backend
 * replacement failed, handed to UploadListener.onUploadFailed.
 */
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }
}
