/*
 * Holds a stock count, an ajbAccount, an ajbMoney amount and an exRate.
 */
package com.melrador.model.art;

import java.math.BigDecimal;

public class HttpArtworkOrderResponse {
    /**
     * The fields mix primitive and boxed types: stock and ajbAccount read as 0 when unset, while
     * ajbMoney and exRate read as null.
     */
    private long stock;
    private int ajbAccount;
    /**
     * ajbMoney is a BigDecimal, so its decimal value is kept exactly instead of rounding through a
     * double.
     */
    private BigDecimal ajbMoney;
    private Integer exRate;

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public int getAjbAccount() {
        return ajbAccount;
    }

    public void setAjbAccount(int ajbAccount) {
        this.ajbAccount = ajbAccount;
    }

    public BigDecimal getAjbMoney() {
        return ajbMoney;
    }

    public void setAjbMoney(BigDecimal ajbMoney) {
        this.ajbMoney = ajbMoney;
    }

    public Integer getExRate() {
        return exRate;
    }

    public void setExRate(Integer exRate) {
        this.exRate = exRate;
    }
}
