/*
 * External image message holding type, URL, description, thumbnail URL and file name as strings in
 * the ChatBody extras map. Setters write both the private field and the extras entry under the
 * same key. Getters read only extras, so a received message answers without any setter being
 * called.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * Desc 图片外链消息体
 */
public class LinkImgMsgType extends ChatBody {
    public LinkImgMsgType() {
    }

    private String fileUrl = null;
    private String description = null;
    private String thumburl = null;
    private String fileName;
    private String fileType = null;

    public String getFileType() {
        return this.getExString("fileType");
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
        this.setExString("fileType", fileType);
    }

    /**
     * Reads the key fileUrl, the same key setFileUrl writes, so a set followed by a get returns
     * the value that was set.
     */
    public String getFileUrl() {
        return this.getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        this.setExString("fileUrl", fileUrl);
    }

    public String getDescription() {
        return this.getExString("description");
    }

    public void setDescription(String description) {
        this.description = description;
        this.setExString("description", description);
    }

    public String getThumburl() {
        return this.getExString("thumburl");
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
        this.setExString("thumburl", thumburl);
    }

    public String getFileName() {
        return this.getExString("fileName");
    }

    public void setFileName(String file_name) {
        this.fileName = file_name;
        this.setExString("fileName", file_name);
    }
}
