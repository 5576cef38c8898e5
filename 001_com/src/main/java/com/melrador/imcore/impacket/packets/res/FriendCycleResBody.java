/*
 * Plain data holder with two private strings, a target number and a message, and no accessors.
 */
package com.melrador.imcore.impacket.packets.res;

public class FriendCycleResBody {
    /**
     * 服务端动态编号
     */
    private String to;

    /**
     * 消息
     */
    private String data;
}
