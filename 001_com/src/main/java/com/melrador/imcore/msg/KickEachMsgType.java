/*
 * The token getter reads the extras key token; setToken updates only the private field.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class KickEachMsgType extends ChatBody {
    public KickEachMsgType(){
    }
    private String token;
    public String getToken() {
        return this.getExString("token");
    }

    public void setToken(String token) {
        this.token = token;
    }
}
