/*
 * Payment request whose fields are public and can be filled through four constructors or by direct
 * assignment. source starts at 2 for every instance because its field initializer runs before each
 * constructor body. Fields a constructor does not take stay null, or 0.0 for actualPayMent.
 */
package com.melrador.model.payment;

import com.melrador.logic.http.HttpBaseRequest;

public class UniversalPaymentRequest extends HttpBaseRequest {
    public UniversalPaymentRequest() {
    }

    /**
     * A call such as new UniversalPaymentRequest("A", 10.0, 1) lands here; the four-argument form
     * below is told apart by taking customerHouseId as its second argument.
     */
    public UniversalPaymentRequest(String orderId, double actualPayMent, Integer channelSource) {
        this.orderId = orderId;
        this.actualPayMent = actualPayMent;
        this.channelSource = channelSource;
    }

    /**
     * Only this constructor fills acctName, cardNo and idNo; it leaves customerHouseId null.
     */
    public UniversalPaymentRequest(String orderId, double actualPayMent, Integer channelSource, String acctName, String cardNo, String idNo) {
        this.orderId = orderId;
        this.actualPayMent = actualPayMent;
        this.channelSource = channelSource;
        this.acctName = acctName;
        this.cardNo = cardNo;
        this.idNo = idNo;
    }

    /**
     * Only this constructor sets customerHouseId; it leaves acctName, cardNo and idNo null.
     */
    public UniversalPaymentRequest(String orderId, String customerHouseId, double actualPayMent, Integer channelSource) {
        this.orderId = orderId;
        this.actualPayMent = actualPayMent;
        this.channelSource = channelSource;
        this.customerHouseId = customerHouseId;
    }

    /**
     * Public and mutable, so callers may overwrite the initial 2 after construction.
     */
    public Integer source = 2;
    /**
     * 	 订单Id
     */
    public String orderId;
    /**
     * 	 支付金额
     */
    public double actualPayMent;
    /**
     * 	 支付类型
     */
    public Integer channelSource;
    /**
     * 	 持卡人姓名
     */
    public String acctName;
    /**
     * 	 持卡人银行卡号
     */
    public String cardNo;
    /**
     * 	 持卡人身份证号码
     */
    public String idNo;
    public String customerHouseId;
}
