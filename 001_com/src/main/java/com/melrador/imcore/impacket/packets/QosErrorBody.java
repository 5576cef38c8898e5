/*
 * A write-only holder for an error QOS reply. It is filled only through setters, and the message
 * list is stored by reference, so later changes to that list show up in this body.
 */
package com.melrador.imcore.impacket.packets;

import java.util.ArrayList;

/**
 * 收到发给别人的消息时回给服务器的错误 QOS
 */
public class QosErrorBody {
    private String from;
    private String clientMsgId;
    private ArrayList<ChatBody> qosDataIos;
    private String localServer;
    private String userID;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setQosDataIos(ArrayList<ChatBody> qosDataIos) {
        this.qosDataIos = qosDataIos;
    }

    public void setLocalServer(String localServer) {
        this.localServer = localServer;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
