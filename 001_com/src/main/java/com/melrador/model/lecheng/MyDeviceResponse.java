/*
 * Holds a list of LCChannel entries together with a randomId string, both null until set.
 */
package com.melrador.model.lecheng;

import java.util.List;

/**
 * 设备返回结果类
 */

public class MyDeviceResponse {

    /**
     * The list is kept by reference, so changes made to it after setChannels show through
     * getChannels.
     */
    private List<LCChannel> channels;

    private String randomId;

    public List<LCChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<LCChannel> channels) {
        this.channels = channels;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }
}
