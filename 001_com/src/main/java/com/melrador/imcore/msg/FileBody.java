/*
 * The JSON names come from the fields, not the setters. setImgWidth and setImgHeight fill width
 * and height, so the keys are "width" and "height". Every value is a string, for example "1080",
 * and readers must parse numbers themselves.
 */
package com.melrador.imcore.msg;

/**
 * 文件类消息的扩展字段；字段名即 extras 的键（ImgMsgType 读 width/height，VoiceMsgType 读 voicelength）
 */
public class FileBody {
    private String fileUrl;
    private String fileHdUrl;
    private String width;
    private String height;
    private String voicelength;
    private String recommendId;

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileHdUrl(String fileHdUrl) {
        this.fileHdUrl = fileHdUrl;
    }

    public void setImgWidth(String width) {
        this.width = width;
    }

    public void setImgHeight(String height) {
        this.height = height;
    }

    public void setVoicelength(String voicelength) {
        this.voicelength = voicelength;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }
}
