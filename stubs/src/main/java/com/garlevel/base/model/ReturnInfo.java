/*
 * Stand-in for the LLPay SDK's (com.garlevel) return codes, which aren't served: the one the SDK's
 * HTTP layer answers for a failed connection.
 */
package com.garlevel.base.model;

public enum ReturnInfo {
    CODE1007("1007", "网络链接异常，请稍后重试");

    public final String retCode;
    public final String retMsg;

    ReturnInfo(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }
}
