/*
 * Same shape as QosBody, but pairs the sender id with a single SendReadStatusPacket instead of a
 * list of ChatBody messages, and declares its own serialVersionUID.
 */
package com.melrador.imcore.impacket.packets;

import com.melrador.imcore.impacket.SendReadStatusPacket;

/**
 * im消息数据结构
 *
 */
public class QosSendStatus extends Message {

    private static final long serialVersionUID = 5731474214655476288L;

    /**
     * 消息来源
     */
    private String from;

    private SendReadStatusPacket qosDataIos;

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public SendReadStatusPacket getQosDataIos()
    {
        return qosDataIos;
    }

    public void setQosDataIos(SendReadStatusPacket qosDataIos)
    {
        this.qosDataIos = qosDataIos;
    }
}
