/*
 * Wraps one double value, usableMoney, which reads 0.0 when never set.
 */
package com.melrador.model.coupon;

public class CashAccount {
    private double usableMoney;

    public double getUsableMoney() {
        return usableMoney;
    }

    public void setUsableMoney(double usableMoney) {
        this.usableMoney = usableMoney;
    }
}
