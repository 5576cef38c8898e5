/*
 * Stand-in for PLDroidPlayer's PLOnImageCapturedListener (not served; the player needs its native library).
 */
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
    void onImageCaptured(byte[] data);
}
