/*
 * Stand-in for the ICBC/NUCC pay SDK's response model (com.icbc.nucc.paysdk.model), which isn't
 * served: the transaction code, message and order number a pay result carries to
 * PayResultListener.onResponse.
 */
package com.icbc.nucc.paysdk.model;

public class PayResponse {
    private String tranCode;
    private String tranMsg;
    private String orderNo;

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getTranMsg() {
        return tranMsg;
    }

    public void setTranMsg(String tranMsg) {
        this.tranMsg = tranMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
