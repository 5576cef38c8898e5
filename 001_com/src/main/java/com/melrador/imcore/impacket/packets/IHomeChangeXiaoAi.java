/*
 * Holds one ChatBody reference, set and read through plain accessors.
 */
package com.melrador.imcore.impacket.packets;

public class IHomeChangeXiaoAi {
    private ChatBody chatBody;

    public ChatBody getChatBody() {
        return chatBody;
    }

    public void setChatBody(ChatBody chatBody) {
        this.chatBody = chatBody;
    }
}
