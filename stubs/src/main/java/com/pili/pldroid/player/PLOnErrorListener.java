/*
 * Stand-in for PLDroidPlayer's PLOnErrorListener (not served; the player needs its native library).
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
