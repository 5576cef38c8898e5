/*
 * Route link message whose URL, description, thumbnail URL and file name are written to the
 * ChatBody extras map by their setters and read back from it. The route target is kept only in a
 * plain field.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class LinkRouterMsgType extends ChatBody {
    public LinkRouterMsgType() {
    }

    private String fileUrl = null;
    private String description = null;
    private String thumburl = null;
    private String fileName;
    /**
     * 跳转链接
     */
    private String appRouter = null;

    /**
     * Unlike the other getters, this one never reads extras. It returns null until setAppRouter is
     * called on this instance.
     */
    public String getAppRouter() {
        return appRouter;
    }

    public void setAppRouter(String appRouter) {
        this.appRouter = appRouter;
    }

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
