/*
 * One device channel identified only by its uuid, serializable so a list of them can be passed
 * between screens.
 */
package com.melrador.ui.lecheng.entity;

import java.io.Serializable;

/**
 * 乐橙设备的一个通道, handed to MediaPlayActivity in a list
 */
public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
