/*
 * Stand-in for PLDroidPlayer's AVOptions (not served; the player needs its native library): keeps the
 * options it is given.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
