/*
 * Payment data holder whose fields are public and mutable, filled either directly or through one
 * of the three constructors.
 */
package com.melrador.payment;

public class AHPaymentInfo {

    public AHPaymentInfo(){
    }

    /**
     * Leaves cardNumber, name, idCard and ext null. The field initializer runs first, so the
     * localFrom argument replaces the default, even when it is null.
     */
    public AHPaymentInfo(String orderId, double selectSum, int orderType, String localFrom){

        this.orderId = orderId;
        this.selectSum = selectSum;
        this.orderType = orderType;
        this.localFrom = localFrom;
    }

    public AHPaymentInfo(String orderId, double selectSum, int orderType, String cardNumber, String name, String idCard, String localFrom){

        this.orderId = orderId;
        this.selectSum = selectSum;
        this.orderType = orderType;
        this.cardNumber = cardNumber;
        this.name = name;
        this.idCard = idCard;
        this.localFrom = localFrom;
    }


    public String orderId; //交易号
    public double selectSum;  //请求支付金额
    public int orderType;

    public String cardNumber;
    public String name;
    public String idCard;

    public String ext;
    /**
     * The default survives only with the no-argument constructor, or until the field is assigned;
     * both other constructors overwrite it.
     */
    public String localFrom = "defaultString";
}
