/*
 * File attachment message that keeps its URL, description, thumbnail URL, name, type and size as
 * string entries in the ChatBody extras map. Each setter writes both a private field and the
 * extras entry under the matching key. Each getter reads only the extras, so a received message's
 * values are visible without any setter call.
 */
package com.melrador.imcore.msg;

import android.text.TextUtils;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * APP文件消息
 */
public class FileMsgType extends ChatBody{
    public FileMsgType(){

    }
    private String fileUrl = null;
    private String description = null;
    private String thumburl = null;
    private String fileName;
    private String fileType = null;
    private long fileSize = 0;

    /**
     * An absent or empty size gives 0. For example, an extras value "2048" gives 2048L. A
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    public Long getFileSize() {
        String size =this.getExString("fileSize");
        return Long.valueOf(TextUtils.isEmpty(size)?"0":size);
    }

    public void setFileSize(Long fileSize) {
        // Unboxing into the long field throws NullPointerException on a null argument, before
        // extras are touched.
        this.fileSize = fileSize;
        this.setExString("fileSize", fileSize.toString());
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
        this.setExString("fileType", fileType);
    }
    public String getFileType() {
        return this.getExString("fileType");
    }

    public String getFileUrl() {
        return this.getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        this.setExString("fileUrl",fileUrl);
    }

    public String getDescription() {
        return this.getExString("description");
    }

    public void setDescription(String description) {
        this.description = description;
        this.setExString("description",description);
    }

    public String getThumburl() {
        return this.getExString("thumburl");
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
        this.setExString("thumburl",thumburl);
    }

    public String getFileName() {
        return this.getExString("fileName");
    }

    public void setFileName(String file_name) {
        this.fileName = file_name;
        this.setExString("fileName",file_name);
    }
}
