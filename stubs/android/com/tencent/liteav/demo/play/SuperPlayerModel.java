/*
 * Stand-in for the Tencent super-player demo's video description (demo source, never published):
 * the address and title of the video to play.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String videoURL;
    public String title;
}
