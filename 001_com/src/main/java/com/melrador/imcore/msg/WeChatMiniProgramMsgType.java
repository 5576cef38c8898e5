/*
 * Exposes a title. getTitle reads the "title" key through getExString, while setTitle assigns only
 * the private field.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class WeChatMiniProgramMsgType extends ChatBody {

    private String title;

    public String getTitle() {
        return getExString("title");
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
