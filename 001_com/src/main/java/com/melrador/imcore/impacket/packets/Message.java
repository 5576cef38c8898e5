/*
 * The shared base for message data. Using boxed Integer and Long lets an absent cmd or createTime
 * stay null instead of turning into 0.
 */
package com.melrador.imcore.impacket.packets;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 消息基类：服务器id、客户端id、命令码、时间与扩展字段
 */
public class Message implements Serializable {
    private String id;
    private String oldId;
    private String clientMsgId;
    private Integer cmd;
    private Long createTime;
    /**
     * Java serialization of the message also serializes this map, so every value stored in it must
     * be Serializable.
     */
    protected HashMap<String, Object> extras;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the map the object holds, not a copy, so changes made through it change this
     * message.
     */
    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
