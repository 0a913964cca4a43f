/*
 * Stand-in for the Tencent LiteAV SDK's on-demand player (not served by Maven Central). It decodes
 * nothing: it keeps the play state and position of the address it was given, shows them on its
 * TXCloudVideoView, and reports the player events (prepared; first frame and begin when play
 * starts) to its listener on the main thread, as the real player does.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private boolean mute;
    private int renderMode;
    private int renderRotation;
    private String url;
    private boolean playing;
    private boolean begun;
    private long positionMs;
    private long playingSinceMs;

    public TXVodPlayer(Context context) {
        // The context is the real player's; nothing here needs it.
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
        showState();
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    /** Whether play starts as soon as the video is ready. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        showState();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /** Returns 0, or -1 without an address. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        stopPlay(false);
        url = playUrl;
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) {
            resume();
        }
        showState();
        return 0;
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        playingSinceMs = SystemClock.elapsedRealtime();
        if (!begun) {
            begun = true;
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
        showState();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs += SystemClock.elapsedRealtime() - playingSinceMs;
        playing = false;
        showState();
    }

    /** Moves to the given second. */
    public void seek(int seconds) {
        positionMs = seconds * 1000L;
        playingSinceMs = SystemClock.elapsedRealtime();
        showState();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The play position in seconds. */
    public float getCurrentPlaybackTime() {
        long ms = positionMs + (playing ? SystemClock.elapsedRealtime() - playingSinceMs : 0);
        return ms / 1000f;
    }

    /** Ends play; with clearLastFrame the view is emptied. Returns 0. */
    public int stopPlay(boolean clearLastFrame) {
        mainThread.removeCallbacksAndMessages(null);
        url = null;
        playing = false;
        begun = false;
        positionMs = 0;
        if (clearLastFrame && playerView != null) {
            playerView.show("");
        } else {
            showState();
        }
        return 0;
    }

    private void event(final int event) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, event, new Bundle());
                }
            }
        });
    }

    private void showState() {
        if (playerView == null || url == null) {
            return;
        }
        String state = playing ? "播放中" : (begun ? "已暂停" : "已准备");
        playerView.show(state + (mute ? "（静音）" : "") + "\n" + url);
    }

    @Override
    public String toString() {
        return "TXVodPlayer(" + url + ", " + (playing ? "playing" : "stopped") + " at "
                + getCurrentPlaybackTime() + "s, render " + renderMode + "/" + renderRotation
                + (config != null ? ", configured" : "") + ")";
    }
}
