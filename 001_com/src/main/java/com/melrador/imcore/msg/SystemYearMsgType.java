/*
 * Chat body message type whose title getter reads the "title" key through getExString.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class SystemYearMsgType extends ChatBody {

    private String title;

    public String getTitle() {
        return getExString("title");
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
