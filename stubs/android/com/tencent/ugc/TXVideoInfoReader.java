/*
 * Stand-in for the Tencent UGC SDK's video reader (not served by Maven Central): reads a frame of a
 * local video through the platform's MediaMetadataRetriever, where the platform can.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;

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
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Log.w("TXVideoInfoReader", "cannot read " + videoPath, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.w("TXVideoInfoReader", "release failed", e);
            }
        }
    }
}
