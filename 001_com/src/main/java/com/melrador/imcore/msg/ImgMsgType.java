/*
 * Image message whose width, height, URL and HD URL are stored as strings in the ChatBody extras
 * map. Setters also keep private copies, but the getters read only the extras.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

import java.util.HashMap;

/**
 * Desc 显示图片
 */
public class ImgMsgType extends ChatBody{
    public ImgMsgType(){
    }
    private String width;

    private String height;

    private String fileUrl;

    private String fileHdUrl;

    /**
     * Replaces the whole extras map with the given reference. Every getter then reads from the new
     * map, and values written earlier by setters are no longer visible through the getters.
     */
    public void setExtrasForShow(HashMap<String,Object> extras){
        super.extras=extras;
    }
    public String getFileHdUrl() {
        return this.getExString("fileHdUrl");
    }

    public void setFileHdUrl(String fileHdUrl) {
        this.fileHdUrl = fileHdUrl;
        this.setExString("fileHdUrl",fileHdUrl);
    }

    public String getWidth() {
        return this.getExString("width");
    }

    public void setWidth(String width) {
        this.width = width;
        this.setExString("width",width);
    }

    public String getHeight() {
        return this.getExString("height");
    }

    public void setHeight(String height) {
        this.height = height;
        this.setExString("height",height);
    }

    public String getFileUrl() {
        return this.getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        this.setExString("fileUrl",fileUrl);

    }
}
