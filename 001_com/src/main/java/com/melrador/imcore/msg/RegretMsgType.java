/*
 * The getters read the message id and text from the extras keys regetMsgId and msg. The setters
 * write only the private fields, which the getters never read.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class RegretMsgType extends ChatBody {
    public RegretMsgType(){
    }
    private String regetMsgId;

    private String msg;

    public String getRegetMsgId() {
        return this.getExString("regetMsgId");
    }

    public void setRegetMsgId(String regetMsgId) {
        this.regetMsgId = regetMsgId;
    }

    public String getMsg() {
        return this.getExString("msg");
    }

    public void setMsg(String msg) {
        this.msg = msg;

    }
}
