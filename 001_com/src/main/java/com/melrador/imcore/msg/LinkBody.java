/*
 * A write-only holder. The keys are fileName, fileUrl, description and thumburl, with a lowercase
 * u in thumburl. Any field not set stays null.
 */
package com.melrador.imcore.msg;

/**
 * 链接类消息的扩展字段；字段名即 extras 的键
 */
public class LinkBody {
    private String fileName;
    private String fileUrl;
    private String description;
    private String thumburl;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }
}
