/*
 * Sticker-image message whose width, height and file URL are kept as strings in the ChatBody
 * extras map. Each setter also copies the value into a private field, but the getters read only
 * the extras.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * Desc 显示表情图片
 */
public class ExpressionMsgType  extends ChatBody{
    public ExpressionMsgType(){
    }
    private String width;

    private String height;

    private String fileUrl;

    /**
     * Returns whatever is stored under "width", including values that arrived in extras without
     * any setter call.
     */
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
