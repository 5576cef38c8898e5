/*
 * Registration result: the nested execute message plus the registration key used in later steps.
 * It also defines the registration type codes 0 through 3: normal, invite, seller and contest.
 */
package com.melrador.model;

import java.io.Serializable;

/**
 * 功能描述: 注册model
 */
public class RegisterModel implements Serializable {

    /**
     * executeMessage : {"channelType":6,"successMessageDtoList":[{"bgUrl":"...","prize":null}],"taskPrizeAllList":[3,5],"receiveTimeDtoList":[{"bgUrl":"...","prize":5},{"bgUrl":"...","prize":3}]}
     * registerKey : 2016839DEEB
     */

    private RegisterExecuteMessageModel executeMessage;
    private String registerKey;
    /**
     * These codes are plain ints. No field in this model stores one, so callers pass the code
     * around on its own.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_INVITE = 1;//童子
    public static final int TYPE_SELLER = 2;//商家
    public static final int TYPE_CONTEST = 3;//竞赛

    public RegisterExecuteMessageModel getExecuteMessage() {
        return executeMessage;
    }

    public void setExecuteMessage(RegisterExecuteMessageModel executeMessage) {
        this.executeMessage = executeMessage;
    }

    public String getRegisterKey() {
        return registerKey;
    }

    public void setRegisterKey(String registerKey) {
        this.registerKey = registerKey;
    }
}
