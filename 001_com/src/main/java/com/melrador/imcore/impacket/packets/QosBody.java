/*
 * Bundles a sender id with a list of ChatBody messages as a Message subclass. The setter stores
 * the list reference as given, and the getter returns null until it is set.
 */
package com.melrador.imcore.impacket.packets;

import java.util.ArrayList;

/**
 * im消息数据结构
 *
 */
public class QosBody extends Message {

    private static final long serialVersionUID = 5731474214655476286L;

    /**
     * 消息来源
     */
    private String from;

    private ArrayList<ChatBody> qosDataIos;

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public ArrayList<ChatBody> getQosDataIos()
    {
        return qosDataIos;
    }

    public void setQosDataIos(ArrayList<ChatBody> qosDataIos)
    {
        this.qosDataIos = qosDataIos;
    }
}
