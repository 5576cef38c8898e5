/*
 * The reply to a real-name check: a name and an identity card number, both stored as given.
 */
package com.melrador.model.user;

/**
 * 实名认证结果
 */
public class AttestationResponse {
    private String realName;
    private String idCardNum;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }
}
