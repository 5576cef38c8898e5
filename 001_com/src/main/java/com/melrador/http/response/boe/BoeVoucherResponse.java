/*
 * Claim reply: obj carries the voucher info, getMsg the envelope message.
 */
package com.melrador.http.response.boe;

import com.melrador.http.json.HttpBaseResponse;

/**
 * 领券结果
 */
public class BoeVoucherResponse extends HttpBaseResponse {
    private BoeVoucherInfo obj;

    public BoeVoucherInfo getObj() {
        return obj;
    }

    public void setObj(BoeVoucherInfo obj) {
        this.obj = obj;
    }

    /**
     * The envelope's message, ext.msg.
     */
    public String getMsg() {
        // A null ext gives a null message, so the caller must handle null.
        return getExt() == null ? null : getExt().getMsg();
    }
}
