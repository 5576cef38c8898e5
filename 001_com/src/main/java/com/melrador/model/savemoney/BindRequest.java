/*
 * A request carrying one mobile number on top of the shared fields it inherits from
 * HttpBaseRequest.
 */
package com.melrador.model.savemoney;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 绑定客户
 */
public class BindRequest extends HttpBaseRequest {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
