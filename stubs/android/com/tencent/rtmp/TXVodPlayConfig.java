/*
 * Stand-in for the Tencent LiteAV SDK's on-demand player settings (not served by Maven Central).
 * The app sets none of them; the player keeps the object it is given.
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
