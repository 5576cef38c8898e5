/*
 * Empty subclass; all state and accessors are inherited from ChatBody.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class RedPacketMsgType extends ChatBody {
    public RedPacketMsgType(){
    }
}
