/*
 * Callback for an upload: success with file id and URLs, failure with code and text, or byte
 * progress.
 */
package com.torbeto.dianniu.video.videoupload.impl;

public interface TVCUploadListener {
    public void onSucess(String vodFileId, String videoUrl, String coverUrl);

    public void onFailed(int errCode, String errDesc);

    public void onProgress(long totalSize, long uploadedSize);
}
