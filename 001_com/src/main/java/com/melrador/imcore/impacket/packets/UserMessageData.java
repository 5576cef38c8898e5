/*
 * Maps a peer key to that peer's message list. It is null if no map has been set.
 */
package com.melrador.imcore.impacket.packets;

import java.util.HashMap;
import java.util.List;

/**
 * 离线消息：按会话对方分组
 */
public class UserMessageData {
    private HashMap<String, List<ChatBody>> friends;

    public HashMap<String, List<ChatBody>> getFriends() {
        return friends;
    }
}
