package com.melrador.imcore.impacket.packets.res;

/**
 * 加入待办：消息 content 中的 JSON
 */
public class TextMsgResAddBacklogBody {
}
