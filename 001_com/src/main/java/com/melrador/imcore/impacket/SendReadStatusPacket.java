/*
 * A read receipt. Each packet gets its own client id, and the list of message entries is sent as a
 * JSON array.
 */
package com.melrador.imcore.impacket;

import com.google.gson.Gson;
import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 已读回执包
 */
public class SendReadStatusPacket implements ISendable {
    public String clientMsgId;
    public ArrayList<ReadStatusList> msgIdList;

    public SendReadStatusPacket(ArrayList<ReadStatusList> msgIdList) {
        // A new 32-character hex id for each packet, made from a UUID with its four dashes
        // removed.
        this.clientMsgId = UUID.randomUUID().toString().replace("-", "");
        this.msgIdList = msgIdList;
    }

    @Override
    public byte[] parse() {
        // The list is serialized as objects of the form {"id":…,"from":…}. A null list is left out
        // of the JSON.
        return NormalPacket.pack(Command.COMMAND_SEND_STATUS_REQ, new Gson().toJson(this));
    }
}
