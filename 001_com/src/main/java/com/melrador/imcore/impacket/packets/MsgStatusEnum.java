/*
 * Gives each message send state a fixed integer code.
 */
package com.melrador.imcore.impacket.packets;

/**
 * 消息发送状态值
 */
public enum MsgStatusEnum {

    Sending(10),
    CANCEL_OK(20),
    SendSucc(50),
    SendFail(30),
    DATA_EXPIRE(60);

    int msgStatus;
    private MsgStatusEnum(int msgStatus){
        this.msgStatus=msgStatus;
    }
    public int getMsgStatus(){
        return this.msgStatus;
    }
    /**
     * Overloads the built-in valueOf(String) and returns the code, e.g. SendFail gives 30; a null
     * argument throws NullPointerException.
     */
    public static int valueOf(MsgStatusEnum mse){

        return mse.getMsgStatus();
    }
}
