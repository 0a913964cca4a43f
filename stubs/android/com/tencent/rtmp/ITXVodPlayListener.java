/*
 * Stand-in for the Tencent LiteAV SDK's on-demand player callback (not served by Maven Central):
 * player events (TXLiveConstants.PLAY_EVT_*, negative for errors) and network status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
