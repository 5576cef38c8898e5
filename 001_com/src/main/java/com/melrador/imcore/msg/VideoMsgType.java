/*
 * Holds a file URL and an HD file URL as strings. Each setter stores its value in a field and
 * writes it through setExString under a matching key, and each getter reads that key back through
 * getExString.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

import java.util.HashMap;

public class VideoMsgType extends ChatBody {

    private String fileUrl;
    private String fileHdUrl;

    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        setExString("fileUrl", this.fileUrl);
    }

    public String getFileHdUrl() {
        return getExString("fileHdUrl");
    }

    public void setFileHdUrl(String fileHdUrl) {
        this.fileHdUrl = fileHdUrl;
        setExString("fileHdUrl", this.fileHdUrl);
    }

    /**
     * Points the inherited extras field at the caller's map instead of copying its entries, so
     * later changes to that map show through this object.
     */
    public void setExtrasForShow(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
