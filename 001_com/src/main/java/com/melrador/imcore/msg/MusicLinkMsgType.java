/*
 * Marker subclass of ChatBody with an empty constructor.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class MusicLinkMsgType extends ChatBody {
    public MusicLinkMsgType(){
    }
}
