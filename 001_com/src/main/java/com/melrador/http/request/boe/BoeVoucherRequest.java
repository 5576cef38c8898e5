/*
 * Request to claim a voucher with an invite code.
 */
package com.melrador.http.request.boe;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 用邀请码领券
 */
public class BoeVoucherRequest extends HttpBaseRequest {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
