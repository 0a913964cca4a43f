/*
 * Stand-in for the Tencent LiteAV SDK's constants (not served by Maven Central): the player events
 * (errors are negative) and render settings the app uses. The numbers are this stand-in's own.
 */
package com.tencent.rtmp;

public class TXLiveConstants {

    private TXLiveConstants() {
    }

    public static final int PLAY_EVT_PLAY_BEGIN = 2001;
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2002;
    public static final int PLAY_EVT_PLAY_END = 2003;
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2004;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2005;

    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
}
