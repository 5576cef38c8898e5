/*
 * The settings for the personal page: a receive address and five flags, held in plain fields.
 */
package com.melrador.model.user;

import com.melrador.model.order.TReceiveAddress;

/**
 * 我的页面配置
 */
public class MyConfigResponse {
    /**
     * May be null when the user has no address in the reply.
     */
    private TReceiveAddress receiveAddress;
    /**
     * Each flag is a primitive boolean, so its getter is named isX and it reads false when absent.
     */
    private boolean adviserFlag;
    /**
     * avast, nickName and userAddress are used as they stand; nothing here derives infoComplete
     * from them.
     */
    private boolean avast;
    private boolean nickName;
    private boolean userAddress;
    private boolean infoComplete;

    public TReceiveAddress getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(TReceiveAddress receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public boolean isAdviserFlag() {
        return adviserFlag;
    }

    public void setAdviserFlag(boolean adviserFlag) {
        this.adviserFlag = adviserFlag;
    }

    public boolean isAvast() {
        return avast;
    }

    public void setAvast(boolean avast) {
        this.avast = avast;
    }

    public boolean isNickName() {
        return nickName;
    }

    public void setNickName(boolean nickName) {
        this.nickName = nickName;
    }

    public boolean isUserAddress() {
        return userAddress;
    }

    public void setUserAddress(boolean userAddress) {
        this.userAddress = userAddress;
    }

    public boolean isInfoComplete() {
        return infoComplete;
    }

    public void setInfoComplete(boolean infoComplete) {
        this.infoComplete = infoComplete;
    }
}
