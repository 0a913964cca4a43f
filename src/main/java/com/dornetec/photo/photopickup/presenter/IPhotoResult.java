/*
 * Callbacks a view implements to show an image uploading with its CDN token, or failing.
 */
package com.dornetec.photo.photopickup.presenter;

import com.dornetec.photo.photopickup.util.MediaUtils;

public interface IPhotoResult {
    /**
     * 上传中的view(如清空)
     */
    void showUploadView(String cdnToken, MediaUtils.ImageProperty position);

    /**
     * 上传失败的view
     */
    void showUploadFailureView(MediaUtils.ImageProperty position);
}
