/*
 * ChatBody subtype that contributes only an empty constructor.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class FirendPushMsgType extends ChatBody {
    public FirendPushMsgType(){
    }
}
