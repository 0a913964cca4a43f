/*
 * Declares a single method for setting an animation speed multiplier.
 */
package com.torbeto.dianniu.video;

public interface PictureIndeterminate {
    abstract void setAnimationSpeed(float speedMultiplier);
}
