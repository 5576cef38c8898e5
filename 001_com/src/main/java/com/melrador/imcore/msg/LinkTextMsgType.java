/*
 * The title and url getters read the extras keys title and url. The setters store only private
 * fields, which the getters never read.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class LinkTextMsgType extends ChatBody{
    public LinkTextMsgType(){
    }


    private String title;
    private String url;

    public String getTitle() {
        return this.getExString("title");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.getExString("url");
    }

    public void setUrl(String url) {
        this.url = url;

    }
}
