/*
 * Reply holding an invite code: obj carries it, and getMsg reads the envelope's message.
 */
package com.melrador.http.response.boe;

import com.melrador.http.json.HttpBaseResponse;

/**
 * 邀请码
 */
public class BoeVoucherCodeResponse extends HttpBaseResponse {
    private InviteCodeInfo obj;

    public InviteCodeInfo getObj() {
        return obj;
    }

    public void setObj(InviteCodeInfo obj) {
        this.obj = obj;
    }

    /**
     * The envelope's message, ext.msg.
     */
    public String getMsg() {
        // A reply without ext gives a null message instead of a NullPointerException.
        return getExt() == null ? null : getExt().getMsg();
    }

    /**
     * 邀请码
     */
    public static class InviteCodeInfo {
        /**
         * Null when the reply has no obj or no inviteCode field.
         */
        private String inviteCode;

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
