/*
 * Stand-in for PLDroidPlayer's PLOnInfoListener (not served; the player needs its native library).
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
