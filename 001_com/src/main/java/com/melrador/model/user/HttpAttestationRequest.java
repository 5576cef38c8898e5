/*
 * A real-name check request: the name and identity card number to submit, each stored as given
 * with no format check.
 */
package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 实名认证
 */
public class HttpAttestationRequest extends HttpBaseRequest {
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
