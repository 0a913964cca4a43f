/*
 * Stand-in for the Tencent UGC SDK's video reader (not served by Maven Central): reads a frame of a
 * local video with the app's Utils.createVideoThumbnail (the platform's MediaMetadataRetriever).
 */
package com.tencent.ugc;

import android.graphics.Bitmap;

import com.torbeto.dianniu.utils.Utils;

public class TXVideoInfoReader {

    private static TXVideoInfoReader instance;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /** The frame at the time (milliseconds) of the video file, or null when none can be read. */
    public Bitmap getSampleImage(long timeMs, String videoPath) {
        return videoPath == null ? null : Utils.createVideoThumbnail(videoPath, null, timeMs * 1000L);
    }
}
