/*
 * Holds an amount, an amountMoney and an exRate value.
 */
package com.melrador.model.art;

public class HttpAijiabiInfoResponse {
    /**
     * All three fields are boxed types, so each can be null when absent, and callers must check
     * before unboxing.
     */
    private Integer amount;
    private Double amountMoney;
    private Integer exRate;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(Double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public Integer getExRate() {
        return exRate;
    }

    public void setExRate(Integer exRate) {
        this.exRate = exRate;
    }
}
